/*
 * Declares callbacks for book opening, returning to the library, read-position changes and the
 * first-run event.
 */
package com.zalratec.books.utils.funnelstatistics;

import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

import javax.annotation.Nonnegative;

public interface IFunnelStatisticsCollectorCommon {

    void onBookOpen(@NonNull final BookInfo openingBook);

    void onReturnToLibrary();

    /**
     * Callers must pass a non-negative newPagePosition, as its annotation states.
     */
    void onBookReadPositionChanged(@NonNull final BookInfo openingBook,
                                   @Nonnegative long newPagePosition);

    void enableAndLogAppFirstRunEvent();
}
