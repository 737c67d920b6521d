/*
 * Declares what a presenter must offer to open books. It opens a book with a permission check,
 * opens the PDF reader with a request code, and records a statistics tag for the open. It also
 * handles the return from either reader, reports engine errors for a file path, and receives
 * engine events.
 */
package com.zalratec.books.mvp.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.data.book.BookInfo;

/**
 * Adds support for Book open behaviour
 */

public interface IBookOpenSupportingPresenter {
    void openBookWithPermissionCheck(@NonNull Activity activity, @NonNull BookInfo bookInfo);

    void openPdfReader(@NonNull FragmentActivity activity, final int requestCode,
                       BookInfo bookInfo);

    void setOpenBookFromStatsTag(@NonNull String openBookFromStatsTag);

    void onReturnFromReader(final boolean needToUpdateBookListOnReturn);

    void onReturnFromPdfReader(@NonNull final Context context, final int resultCode,
                               @Nullable final Intent data);

    void reportEngineError(@NonNull Activity activity, int errorCode, @Nullable String errorInfo,
                           @NonNull String filePath);

    /**
     * Takes the same id and result pair that EngineMessage carries, passed as two separate
     * arguments.
     */
    void processBookEngineEvent(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result);
}
