package com.zalratec.books.interactors.actions.delete.events;

import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

/**
 * An event that is created just before a book is deleted.
 *
 * Contains data of the deleted book.
 */
public class BeforeDeleteBookEvent implements DeleteEvent
{
    /**
     * A book that is now being deleted.
     */
    private final BookInfo book;

    public BeforeDeleteBookEvent(@NonNull BookInfo bookToDelete)
    {
        // Kept by reference. The book is still present when this event is created.
        this.book = bookToDelete;
    }

    @Override
    public DeleteEventType getDeleteEventType()
    {
        // Single-book counterpart of BEFORE_BOOKS_DELETED.
        return DeleteEventType.BEFORE_BOOK_DELETED;
    }

    @NonNull
    public BookInfo getBook()
    {
        return book;
    }
}
