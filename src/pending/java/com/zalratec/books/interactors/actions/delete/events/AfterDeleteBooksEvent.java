/*
 * Reports AFTER_BOOKS_DELETED together with the set of books it was built with. The getter returns
 * that same set object, so later changes to the caller's set show through the event.
 */
package com.zalratec.books.interactors.actions.delete.events;

import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

import java.util.Set;

/**
 * An event that is created just after multiple books are deleted.
 */
public class AfterDeleteBooksEvent implements DeleteEvent
{
    private final Set<BookInfo> books;

    public AfterDeleteBooksEvent(@NonNull Set<BookInfo> books)
    {
        this.books = books;
    }

    @Override
    public DeleteEventType getDeleteEventType()
    {
        return DeleteEventType.AFTER_BOOKS_DELETED;
    }

    @NonNull
    public Set<BookInfo> getBooksToDelete()
    {
        return books;
    }
}
