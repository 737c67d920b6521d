package com.zalratec.books.interactors.actions;

import android.support.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

/**
 * Has all the necessary logic for event when user clicks on a book item in a list
 * of books or in a list of shelves.
 */
public class BookListItemClickInteractorCommon
{
    /**
     * Decides whether a click selects a book or opens it.
     */
    @NonNull
    final BookListMultiSelectInteractor multiSelectInteractor;

    private final IBookActionsDelegate delegate;

    /**
     * Create new interactor to handle the click for opening a book
     *
     * @param delegate A delegate that will be notified about the events
     */
    BookListItemClickInteractorCommon(
            @NonNull BookListMultiSelectInteractor multiSelectInteractor,
            @NonNull IBookActionsDelegate delegate)
    {
        this.multiSelectInteractor = multiSelectInteractor;
        this.delegate = delegate;
    }

    /**
     * In multi-select mode a click only picks the book and never opens it. Otherwise the delegate
     * opens it.
     */
    final void handleBookClick(@NonNull BookInfo book)
    {
        if (multiSelectInteractor.isMultiSelectModeEnabled())
        {
            // Pick the book for further actions
            multiSelectInteractor.pickBook(book);
        }
        else
        {
            openBook(book);
        }
    }

    private void openBook(@NonNull BookInfo book)
    {
        delegate.openBook(book);
    }

    /**
     * Empty by default, so a long click has no effect unless a subclass overrides this.
     */
    public void onBookItemLongClicked(@NonNull BookInfo book)
    {
    }
}
