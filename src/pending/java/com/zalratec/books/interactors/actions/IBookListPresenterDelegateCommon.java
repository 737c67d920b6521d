package com.zalratec.books.interactors.actions;

import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

/**
 * Must be implemented in order to be used as a delegate
 * by a class that handles mass book action
 */
public interface IBookListPresenterDelegateCommon
{
    /**
     * Should open the given book for reading
     *
     * @param book The book being requested for opening
     */
    void openBook(@NonNull BookInfo book);
}
