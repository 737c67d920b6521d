/*
 * Drives the shelf details screen by turning selection changes into new screen models, deleting
 * selected or single books through the delete interactor with a timed snackbar, and reacting to
 * book-update events. loadRecords fetches books by id only for a finished-books shelf; it falls
 * back to the superclass shelf loading when the shelf is of another kind, its record is missing,
 * or the fetch fails. Background subscriptions go into the inherited disposables container. One
 * Handler owns the snackbar hide timer, so each new message restarts the five-second window.
 */
package com.zalratec.books.mvp.presenters;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import android.os.Handler;

import com.zalratec.books.data.db.ShelfRecord;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import moxy.InjectViewState;

import com.zalratec.books.common.events.bookupdate.AfterDeletedBookUpdateEvent;
import com.zalratec.books.common.events.bookupdate.AfterMarkAsDeletedBookUpdateEvent;
import com.zalratec.books.common.events.bookupdate.BookUpdateEvent;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.shelf.ShelfType;
import com.zalratec.books.mvp.model.ShelfDetailsScreenModel;

import java.util.List;

import unnamed.SelectionState;

/**
 * Shelf details presenter. Finished-books shelves load books through the repository directly; any other
 * shelf, and a missing shelf record, uses the superclass loading.
 */
@InjectViewState
public class ShelfDetailsPresenter extends BaseShelfDetailsPresenter {
    /**
     * Owns the delayed hide of the delete snackbar; showTimedMessage clears it before queuing each
     * new one.
     */
    public final Handler handler = new Handler();

    // Lets callbacks run the superclass loading logic for this presenter
    public static void callSuperLoadRecords(ShelfDetailsPresenter presenter, long selectedRecordId, Set<Long> tags) {
        // The private target ignores both arguments and only runs the superclass shelf loading.
        presenter.superLoadRecords(selectedRecordId, tags);
    }

    public final void deleteSelectedBooks() {
        SelectionState selection = this.tracker;
        long selectionCount = selection.selectedCount;
        HashSet<Long> selectedIds = selection.selectedIds;
        // Nothing is deleted when the selection count is zero or less.
        if (selectionCount > 0) {
            // Passes the selected ids, the select-all flag and this shelf's id to the delayed
            // delete; the remaining flags are passed as given.
            this.deleteBookInteractor.deleteBooksWithDelay(selectedIds, selection.allSelected, true, true, true, this.shelfId, null);
            // The selection is reset only while selection mode is active, and notifyChanged runs
            // after every field is cleared so listeners see a consistent empty state.
            if (selection.active) {
                selection.active = false;
                selectedIds.clear();
                selection.selectedCount = 0;
                selection.allSelected = false;
                selection.notifyChanged();
            }
        }
    }

    public final void showTimedMessage(Integer messageResId) {
        // Dropping every pending callback cancels an earlier hide, so a second message within five
        // seconds stays up a full 5000 ms from its own call.
        this.handler.removeCallbacksAndMessages(null);
        runOnUiThread(() -> getViewState().showDeleteSnackBar(true, messageResId));
        this.handler.postDelayed(() -> getViewState().showDeleteSnackBar(false, 0), 5000L);
    }

    @Override
    public final void onSelectionChanged(boolean enabled, HashSet selection, boolean isSelectAll) {
        ShelfDetailsScreenModel oldState = this.state;
        HashSet<Long> filteredSelectedIds = enabled ? selection : null;
        boolean selectionEnabled = filteredSelectedIds != null;
        // Example: enabled true keeps the ids, turns selection on and ends rename mode; enabled
        // false drops the ids, turns selection off and keeps the old model's rename flag.
        boolean isRenameMode = filteredSelectedIds == null && oldState.changingShelfName;
        // The old model is replaced rather than changed, and updateState runs only after the new
        // one is stored.
        this.state = new ShelfDetailsScreenModel(oldState.shelf, isRenameMode, selectionEnabled, isSelectAll, oldState.shelfStatistic, filteredSelectedIds, false);
        updateState();
    }

    public final void finishPendingActions() {
        // The delete work runs on the IO scheduler and is held in the interactor's own container.
        this.deleteBookInteractor.deleteImmediatelyIfNecessary();
    }

    @Override
    public void openBook(BookInfo book) {
        getViewState().openBook(book);
    }

    public final void loadRecords(long selectedRecordId, Set<Long> tags) {
        ShelfRecord shelfRecord = this.shelfRecord;
        // A shelf of any other type, or no shelf record yet, goes to the superclass loading and
        // returns.
        if (shelfRecord == null || shelfRecord.getShelfType() != ShelfType.FINISHED_BOOKS) {
            super.loadShelfBooks();
            return;
        }
        // The copy keeps later changes to the caller's set from reaching the background query.
        HashSet<Long> tagsCopy = new HashSet<>(tags);
        Single<List<BookInfo>> loaded = this.bookManager.getBookInfosByIds(tagsCopy).subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        // Books arrive on the main thread and are shown with the flag true; a failed fetch falls
        // back to the superclass shelf loading.
        Disposable subscription = loaded.observeOn(mainThread).subscribe(books -> showBooks(books, true), error -> superLoadRecords(selectedRecordId, tags));
        this.disposables.add(subscription);
    }

    @Override
    public final void removeItem(BookInfo shelfItem) {
        // Sends only this book's id with no shelf id, then passes 1 as the message argument.
        this.deleteBookInteractor.deleteBooksWithDelay(Collections.singleton(shelfItem.id), false, false, true, true, null, null);
        showTimedMessage(1);
    }

    @Override
    public final void onEvent(BookUpdateEvent event) {
        // The superclass handles every event first; this override adds work for two event types
        // and ignores the rest.
        super.onEvent(event);
        switch (event.getBookUpdateEventType().ordinal()) {
            case 7:
                // The branch for ordinal 7 casts to the after-deleted event, whose ids are then
                // taken off this shelf.
                AfterDeletedBookUpdateEvent deletedEvent = (AfterDeletedBookUpdateEvent) event;
                boolean wasActive = this.tracker.active;
                // The deleted books are taken off this shelf in the background.
                Disposable subscription = this.bookShelvesInteractor.removeBooksFromShelf(this.shelfId, deletedEvent.getDeletedBooksIds(), false, false)
                        .subscribeOn(Schedulers.io()).subscribe(leftBookIds -> { }, error -> { });
                this.disposables.add(subscription);
                // Runs at once without waiting for the removal, whose result and errors are both
                // ignored.
                updateState();
                return;
            case 8:
                AfterMarkAsDeletedBookUpdateEvent markedEvent = (AfterMarkAsDeletedBookUpdateEvent) event;
                // The number of marked books is passed as the message argument.
                showTimedMessage(markedEvent.getMarkedAsDeletedBooksIds().size());
                return;
            default:
                return;
        }
    }

    /**
     * Used by callSuperLoadRecords, because calling loadRecords would reenter this override's
     * finished-books branch instead of the superclass path.
     */
    private void superLoadRecords(long selectedRecordId, Set<Long> tags) {
        super.loadShelfBooks();
    }
}
