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

import com.zalratec.books.utils.AdviceUtils;
import unnamed.BaseEvent;
import com.zalratec.books.data.book.BookInfo;
import unnamed.BookLoadAction;
import com.zalratec.books.data.db.BookRepository;
import unnamed.BooksDeletedEvent;
import unnamed.CachedLoader;
import unnamed.ChainedSingle;
import unnamed.ClearMessageRunnable;
import unnamed.DelegatingCallback;
import unnamed.ItemsLoadedEvent;
import unnamed.NoOpConsumer;
import unnamed.SelectionState;
import unnamed.ShelfFilterState;
import unnamed.ViewUpdateTask;

/**
 * Shelf details presenter. Shelves of type 3 load books through the repository directly; any other
 * shelf, and a missing shelf record, uses the superclass loading.
 */
@InjectViewState
public class ShelfDetailsPresenter extends BaseShelfDetailsPresenter {
    public final Handler handler = new Handler();

    // Lets callbacks run the superclass loading logic for this presenter
    public static void callSuperLoadRecords(ShelfDetailsPresenter presenter, long selectedRecordId, Set<Long> tags) {
        presenter.superLoadRecords(selectedRecordId, tags);
    }

    /**
     * Acts only when at least one item is selected. It schedules deletion of the selected ids for
     * this shelf, then, if selection mode is on, resets the selection and notifies listeners.
     */
    public final void clearSelection() {
        SelectionState sels = this.selection;
        long selectionCount = sels.selectedCount;
        HashSet<Long> hashSet = sels.selectedIds;
        if (selectionCount > 0) {
            this.deleteBookInteractor.deleteBooksWithDelay(hashSet, sels.allSelected, true, true, true, this.shelfId, null);
            if (sels.selectionMode) {
                sels.selectionMode = false;
                hashSet.clear();
                sels.selectedCount = 0;
                sels.allSelected = false;
                sels.notifyChanged();
            }
        }
    }

    public final void showTimedMessage(Integer messageResId) {
        // Dropping every pending callback first keeps an earlier clear from hiding the new message
        // early. The new message is cleared 5000 ms after it is shown.
        this.handler.removeCallbacksAndMessages(null);
        runOnUiThread(new ViewUpdateTask(this, 11, messageResId));
        this.handler.postDelayed(new ClearMessageRunnable(this, 0), 5000L);
    }

    /**
     * Disabling selection stores null ids. The second flag is set only when selection is disabled
     * while the old state was in search mode.
     */
    @Override
    public final void onSelectionChanged(boolean enabled, HashSet<Long> hidsCollection, boolean easySelection) {
        ShelfFilterState oldState = this.filterState;
        HashSet<Long> filteredSelectedIds = enabled ? hidsCollection : null;
        boolean selectionEnabled = filteredSelectedIds != null;
        boolean clearSelection = filteredSelectedIds == null && oldState.searchMode;
        this.filterState = new ShelfFilterState(oldState.shelf, clearSelection, selectionEnabled, easySelection, oldState.sortOrder, filteredSelectedIds, false);
        updateView();
    }

    @Override
    public final void finishPendingActions() {
        // The delete work runs on the IO scheduler and is held in the interactor's own container
        // before the superclass finishes its actions.
        this.deleteBookInteractor.deleteImmediatelyIfNecessary();
        super.finishPendingActions();
    }

    @Override
    public final void loadRecords(long selectedRecordId, Set<Long> tags) {
        ShelfRecord shelfRecord = this.shelfRecord;
        if (shelfRecord == null || shelfRecord.getShelfType() != 3) {
            super.loadRecords(selectedRecordId, tags);
            return;
        }
        BookRepository repository = this.readerFactory;
        // Copied so the background query keeps the tags as they were at this call, even if the
        // caller's set changes later.
        HashSet<Long> tagsCopy = new HashSet<>(tags);
        CachedLoader booksLoader = repository.dao.findBooks(tagsCopy, null);
        BookLoadAction loadAction = new BookLoadAction(repository, selectedRecordId, tagsCopy, 1);
        Single loaded = new ChainedSingle(booksLoader, loadAction, 1).subscribeOn(Schedulers.io());
        Scheduler mainThread = AndroidSchedulers.mainThread();
        // Results arrive on the main thread. The subscription is held so that disposing the
        // presenter cancels it.
        Disposable subscription = loaded.observeOn(mainThread).subscribe(new BookLoadAction(this, selectedRecordId, tags, 2), new NoOpConsumer(26));
        this.disposables.add(subscription);
    }

    @Override
    public final void removeItem(BookInfo shelfItem) {
        this.deleteBookInteractor.deleteBooksWithDelay(Collections.singleton(shelfItem.bookId), false, false, true, true, null, null);
        showTimedMessage(1);
    }

    @Override
    public final void onEvent(BaseEvent event) {
        super.onEvent(event);
        switch (AdviceUtils.ordinalOf(event.getType())) {
            case 7:
                BooksDeletedEvent deletedEvent = (BooksDeletedEvent) event;
                boolean wasActive = this.selection.selectionMode;
                Disposable subscription = removeBooks(deletedEvent.bookIds).subscribeOn(Schedulers.io()).subscribe(new DelegatingCallback(this, 2), new NoOpConsumer(26));
                this.disposables.add(subscription);
                // Runs at once, not after the background removal finishes.
                updateView();
                return;
            case 8:
                ItemsLoadedEvent loadedEvent = (ItemsLoadedEvent) event;
                // The number of loaded items is passed as the message argument.
                showTimedMessage(loadedEvent.items.size());
                return;
            default:
                return;
        }
    }

    /**
     * Used by callSuperLoadRecords, because calling loadRecords would reenter this override's
     * type-3 branch instead of the superclass path.
     */
    private void superLoadRecords(long selectedRecordId, Set<Long> tags) {
        super.loadRecords(selectedRecordId, tags);
    }
}
