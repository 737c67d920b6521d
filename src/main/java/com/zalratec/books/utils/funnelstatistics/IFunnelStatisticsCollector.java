/*
 * Entry points the app calls to feed the usage funnel: first run, book open, read-position change
 * and return to the library.
 */
package com.zalratec.books.utils.funnelstatistics;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

import javax.annotation.Nonnegative;

public interface IFunnelStatisticsCollector {

    void enableAndLogAppFirstRunEvent();

    void onBookOpen(@NonNull BookInfo bookInfo);

    void onBookReadPositionChanged(@NonNull BookInfo bookInfo, @Nonnegative long currentPosition);

    void onReturnToLibrary();

}
