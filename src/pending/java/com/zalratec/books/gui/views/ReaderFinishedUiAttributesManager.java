/*
 * Decides whether the reader shows the finished-book flag, and flips the book's finished state
 * when the user taps it, recording the tap in user settings and reporting the updated BookInfo to
 * an optional listener.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;

public class ReaderFinishedUiAttributesManager {

    private @NonNull
    BookInfo bookInfo;

    private UserSettings userSettings;
    private ICallbackResultListener<BookInfo> resultListener;
    private int totalPages;

    public ReaderFinishedUiAttributesManager(@NonNull BookInfo bookInfo,
                                             UserSettings userSettings,
                                             @Nullable ICallbackResultListener<BookInfo> resultListener,
                                             @NonNull Integer totalPages)
    {
        this.bookInfo = bookInfo;
        this.userSettings = userSettings;
        this.resultListener = resultListener;
        // totalPages is unboxed here, so a null Integer throws NullPointerException.
        this.totalPages = totalPages;
    }

    /**
     * Does nothing when context is null; otherwise each call inverts isFinished, so two calls
     * restore the original state.
     */
    public void toggleFinishedBookByUser(@Nullable Context context)
    {
        if (context != null)
        {
            userSettings.saveFinishBookSnackBarClicked();
            bookInfo.setFinished(!bookInfo.isFinished());
            if (resultListener != null)
                resultListener.onResult(bookInfo);
        }
    }

    /**
     * True for a finished book, or once the read percentage reaches 90 with at most 5000 pages
     * left; for example 92 percent with 15 pages left gives true, while 85 percent gives false
     * unless the book is already finished.
     */
    public boolean needToShowFinishedBookFlag(int currentPage) {

        boolean isFinished = bookInfo.isFinished();
        float percentRead = Book.getReadPositionPercent(totalPages, currentPage);
        int pagesLeft = totalPages - currentPage;

        return isFinished
                || (percentRead >= 90 && pagesLeft <= 5000);
    }
}
