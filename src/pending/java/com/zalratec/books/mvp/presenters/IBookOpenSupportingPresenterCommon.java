package com.zalratec.books.mvp.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.ViewLocation;

/**
 * Defines common methods, related to book open event
 */
public interface IBookOpenSupportingPresenterCommon
{
    /**
     * Stores the statistics tag describing where the book is opened from
     * @param sourceTag - book open source tag
     */
    void setOpenBookFromStatsTag(@NonNull String sourceTag);


    /**
     * Opens book
     */
    void openBookWithPermissionCheck(@NonNull Activity activity, @NonNull BookInfo bookInfo);

    /**
     * Opens PDF reader screen
     */
    void openPdfReader(@NonNull final FragmentActivity activity,
                       int bookId, BookInfo bookInfo);

    /**
     * Reports Engine error
     */
    void reportEngineError(@NonNull Activity activity, int readerErrorCode, @Nullable String errorFilePath,
                           @NonNull String notifyParams);

    /**
     * Called when reader screen closed
     */
    void onReturnFromReader(boolean isContinueReadingButtonVisible);

    /**
     * Called when PDF reader screen closed
     */
    void onReturnFromPdfReader(@NonNull Context context, int bookId, @Nullable Intent intent);

    /**
     * Processes events from engine
     */
    void processBookEngineEvent(EngBookMyType.TAL_NOTIFY_ID notify_id, EngBookMyType.TAL_NOTIFY_RESULT res);

    /**
     * Stores parameters of the clicked cover image
     */
    void cacheClickedCoverImageParameters(@Nullable Drawable coverImageDrawable,
                                          @Nullable ViewLocation coverImagePosition);
}
