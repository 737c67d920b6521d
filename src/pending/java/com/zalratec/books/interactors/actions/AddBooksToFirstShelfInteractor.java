package com.zalratec.books.interactors.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.shelf.Shelf;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An interactor that allows to create new shelf by a user and open a dialog
 * for adding the given books to this shelf.
 */
public class AddBooksToFirstShelfInteractor
{
    private static final String LOG_TAG = "AddBooksToFirstShelfInteractor";

    private final BookShelvesInteractor shelvesInteractor;
    private final IAddBooksToFirstShelfDelegate delegate;

    /**
     * Holds the IDs of the books that are chosen for adding to a certain shelf
     */
    private final Set<Long> pendingBookIds = new HashSet<>();

    public AddBooksToFirstShelfInteractor(
            @NonNull BookShelvesInteractor shelvesInteractor,
            @NonNull IAddBooksToFirstShelfDelegate delegate)
    {
        this.shelvesInteractor = shelvesInteractor;
        this.delegate = delegate;
    }

    /**
     * True while book IDs are held back until the user creates the first shelf. An empty set means
     * nothing is pending.
     */
    public boolean isWaitingForFirstShelfToAddBooks()
    {
        return (!pendingBookIds.isEmpty());
    }

    public void onAddBooksToShelfClicked(@NonNull Set<Long> bookIds)
    {
        List<Shelf> shelves = shelvesInteractor.getShelves();
        // A null shelf list or an empty selection returns without any dialog and leaves the
        // pending IDs as they were.
        if ((shelves == null) || (bookIds.isEmpty()))
        {
            return;
        }

        if (shelves.isEmpty())
        {
            // Pending IDs are replaced, not merged, so only the latest selection is kept if the
            // user clicks again before a shelf exists.
            pendingBookIds.clear();
            pendingBookIds.addAll(bookIds);

            // First user needs to create new shelf, then we will show him
            // the dialog for choosing

            delegate.showCreateFirstShelfConfirmationDialog();
        }
        else
        {
            // There are already shelves available, so we won't ask user to create a new one
            showSelectShelvesDialog(bookIds, false);
        }
    }

    public void onCreatedFirstShelfDialogAgreed()
    {
        // Does nothing if the pending set was cleared in the meantime, for example by a cancel.
        if (isWaitingForFirstShelfToAddBooks())
        {
            delegate.openCreateFirstShelfScreen();
        }
    }

    public void onFirstShelfCreationCancelled()
    {
        pendingBookIds.clear();
    }

    public void addBooksToJustCreatedShelf(@Nullable BookListSortMode sortMode)
    {
        if (!isWaitingForFirstShelfToAddBooks())
        {
            return;
        }

        // The IDs are copied and the set is cleared before the query starts. A second call while
        // the query runs therefore returns early instead of opening a second dialog.
        final Set<Long> bookIds = new HashSet<>(pendingBookIds);
        pendingBookIds.clear();

        // The query runs on the io scheduler, and its result is handled on the main thread, where
        // the dialog is shown.
        shelvesInteractor.queryAllShelvesWithBooks(sortMode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        loadedShelves -> onShelvesLoaded(bookIds, loadedShelves),
                        error -> onShelvesLoadFailed(bookIds, error));
    }

    /**
     * Success and failure both open the dialog with scrolling enabled, as the delegate expects
     * right after the first shelf was created.
     */
    private void onShelvesLoaded(Set bookIds, List loadedShelves) throws Exception
    {
        showSelectShelvesDialog(bookIds, true);
    }

    private void onShelvesLoadFailed(Set bookIds, Throwable error) throws Exception
    {
        showSelectShelvesDialog(bookIds, true);
    }

    /**
     * An empty set never opens the dialog.
     */
    private void showSelectShelvesDialog(@NonNull Set<Long> bookIds, boolean scrollToBottom)
    {
        if (!bookIds.isEmpty())
        {
            delegate.openSelectShelvesDialog(bookIds, scrollToBottom);
        }
    }

    /**
     * The presenter should implement this interface in order to be used as
     * a delegate by this interactor.
     */
    public interface IAddBooksToFirstShelfDelegate
    {
        /**
         * Shows dialog with confirmation if a user really wants to create a shelf
         */
        void showCreateFirstShelfConfirmationDialog();

        /**
         * Launches a screen for creating a new shelf
         */
        void openCreateFirstShelfScreen();

        /**
         * Shows dialog with list of existing shelves, so user can choose which ones
         * should have these books and which ones should not
         *
         * @param bookIds IDs of the books to be added to shelves
         * @param scrollToBottomFirst {@code true} if the dialog is opened right after the first shelf was created
         */
        void openSelectShelvesDialog(@NonNull Set<Long> bookIds, boolean scrollToBottomFirst);
    }
}
