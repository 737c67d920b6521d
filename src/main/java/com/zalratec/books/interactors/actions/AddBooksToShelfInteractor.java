package com.zalratec.books.interactors.actions;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookManager;

import io.reactivex.Completable;

import java.util.Set;

/**
 * Triggers to add selected book ids to a shelf, chosen by user.
 */
public class AddBooksToShelfInteractor
{
    public interface IAddBooksToShelfDelegate
    {
        void openSelectShelvesDialog(@NonNull Set<Long> bookIds, boolean refreshViewAfterwards);
    }

    public final BookManager bookManager;
    public final IAddBooksToShelfDelegate delegate;

    public AddBooksToShelfInteractor(
            @NonNull BookManager bookManager, @NonNull IAddBooksToShelfDelegate delegate)
    {
        this.bookManager = bookManager;
        this.delegate = delegate;
    }

    /**
     * Nothing runs until subscription, and the action then runs on the subscribing thread. The id
     * set reaches the action unchanged; the two entry points differ only in the flags.
     */
    public final Completable createAddToShelfCompletable(@NonNull Set<Long> bookIds,
                                                    boolean selectedOnly,
                                                    boolean showSelectMoreOption,
                                                    boolean refreshListViewAfterwards)
    {
        // With selectedOnly the ids are the ones left out, and the two flags are the cloud and
        // page-loaded filters that pick all the other books, as the caller passes them.
        return Completable.fromAction(() -> delegate.openSelectShelvesDialog(selectedOnly
                ? bookManager.getBooksIdsExceptSelected(bookIds, showSelectMoreOption, refreshListViewAfterwards)
                : bookIds, refreshListViewAfterwards));
    }

    public Completable openAddBooksToShelfDialogForBookIds(@NonNull Set<Long> bookIds)
    {
        // Fixed flags: selectedOnly false, the select-more option shown, and the list refreshed
        // afterwards.
        return createAddToShelfCompletable(bookIds, false,
                true,
                true);
    }

    public Completable openAddBooksToShelfDialogForBookIdsExceptSelected(
            @NonNull Set<Long> excludedBookIds, boolean showSelectMoreOption,
            boolean refreshListViewAfterwards)
    {
        // Passes selectedOnly as true. The caller decides the select-more option and the refresh.
        return createAddToShelfCompletable(excludedBookIds, true, showSelectMoreOption,
                refreshListViewAfterwards);
    }
}
