/*
 * Carries a deleted book, and the search query that was in effect, to whoever handles
 * AFTER_BOOK_DELETED. Both values are set once in the constructor and returned unchanged by the
 * getters.
 */
package com.zalratec.books.interactors.actions.delete.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;

/**
 * An event that is created just after a book is deleted.
 */
public class AfterDeleteBookEvent implements DeleteEvent
{
    private final BookInfo book;

    /**
     * Null when no query applies; the constructor stores whatever it is given without checking.
     */
    @Nullable
    private final String searchQuery;

    public AfterDeleteBookEvent(
            @NonNull BookInfo book,
            @Nullable String searchQuery)
    {
        this.book = book;
        this.searchQuery = searchQuery;
    }

    @Override
    public DeleteEventType getDeleteEventType()
    {
        return DeleteEventType.AFTER_BOOK_DELETED;
    }

    @NonNull
    public BookInfo getBook()
    {
        return book;
    }

    @Nullable
    public String getSearchQuery()
    {
        return searchQuery;
    }
}
