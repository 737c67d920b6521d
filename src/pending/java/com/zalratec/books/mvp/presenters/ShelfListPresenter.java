package com.zalratec.books.mvp.presenters;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.zalratec.books.App;

import java.util.Collections;
import java.util.List;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.ActionAdapter;
import com.zalratec.books.di.AppComponent;
import unnamed.BookQuery;
import unnamed.BooksAction;
import unnamed.CachedLoader;
import unnamed.ChangeSubject;
import unnamed.ConsumerObserver;
import unnamed.DisplayUtils;
import unnamed.DisposableContainer;
import unnamed.EventBus;
import unnamed.EventStream;
import unnamed.FileListConsumer;
import unnamed.HandlerHolder;
import unnamed.MappedPublishObservable;
import unnamed.MappedSingle;
import unnamed.NoOpConsumer;
import unnamed.PageNavigator;
import unnamed.ShelfEventHandler;
import unnamed.ShelfListView;
import unnamed.ShelfQuery;
import unnamed.ShelfRecordWithBooks;
import unnamed.ShelfStore;
import unnamed.SortOptions;
import unnamed.SubscriptionHandle;
import unnamed.SyncSource;
import unnamed.ThreadScheduler;
import unnamed.ViewUpdateTask;

/**
 * Subscribes to four change streams in the constructor, before any view attaches. All
 * subscriptions, including these, are disposed in onDestroy.
 */
@InjectViewState
public class ShelfListPresenter extends MvpPresenter<ShelfListView> {
    public final PageNavigator shelfLoader;
    public final DisposableContainer disposables = new DisposableContainer();
    /**
     * -1 means no record is waiting to be revealed. The next non-null load consumes it.
     */
    public long pendingRecordId = -1;
    public final EventBus dataChanges;
    public final SyncSource syncSource;
    public final HandlerHolder actionQueue = new HandlerHolder();
    public final SortOptions sortOptions;
    /**
     * Empty means no search filter, and it is passed to the query as null.
     */
    public String searchQuery = "";

    public ShelfListPresenter() {
        AppComponent components = App.components;
        this.shelfLoader = (PageNavigator) components.pageNavigatorProvider.get();
        this.sortOptions = (SortOptions) components.sortOptionsProvider.get();
        this.dataChanges = (EventBus) components.eventBusProvider.get();
        this.syncSource = (SyncSource) components.syncSourceProvider.get();
        subscribeTo(this.dataChanges.syncChanges, new ShelfEventHandler(this, 2));
        subscribeTo(this.dataChanges.booksChanges, new ShelfEventHandler(this, 3));
        subscribeTo(this.dataChanges.shelvesChanges, new ShelfEventHandler(this, 4));
        subscribeTo(this.dataChanges.settingsChanges, new ShelfEventHandler(this, 5));
    }

    public final void onBooksLoaded(List<ShelfRecordWithBooks> records) {
        // The first action never sees null and shows an empty list instead. The second action
        // receives the list as given, which may be null.
        List<ShelfRecordWithBooks> shownRecords = records == null ? Collections.emptyList() : records;
        this.actionQueue.enqueue(new BooksAction(this, shownRecords, 0));
        this.actionQueue.enqueue(new BooksAction(this, records, 1));
        if (records != null && this.pendingRecordId != -1) {
            ShelfRecordWithBooks records3 = null;
            for (Object recordWithBook : records) {
                if (((ShelfRecordWithBooks) recordWithBook).getRecordId() == this.pendingRecordId) {
                    records3 = (ShelfRecordWithBooks) recordWithBook;
                    break;
                }
            }
            // Cleared whether or not a match was found, so a pending id gets exactly one chance. A
            // null list leaves it pending for the next load.
            this.pendingRecordId = -1;
            if (records3 != null) {
                this.actionQueue.enqueue(new ViewUpdateTask(this, 12, records3));
            }
        }
    }

    public final void loadBooks() {
        BookQuery query = this.shelfLoader.getBookQuery();
        String searchQueryString = this.searchQuery.isEmpty() ? null : this.searchQuery;
        SortOptions options = this.sortOptions;
        ShelfStore shelfStore = options.shelfStore;
        int sortMode = options.sortMode;
        ShelfQuery shelfQuery = new ShelfQuery(shelfStore, sortMode, query, searchQueryString);
        // The query runs on the IO scheduler and the result is delivered on the main thread.
        // Handler 6 takes the result, and handler 7 takes the error.
        MappedSingle loaded = new CachedLoader(shelfQuery, 5).subscribeOn(Schedulers.io());
        ThreadScheduler mainThread = AndroidSchedulers.mainThread();
        ShelfEventHandler handler = new ShelfEventHandler(this, 6);
        SubscriptionHandle subscription = new MappedSingle(loaded, 2, mainThread).subscribe(handler, new ShelfEventHandler(this, 7));
        this.disposables.add(subscription);
    }

    public final void subscribeTo(EventStream deps, FileListConsumer hide) {
        // Events are produced on the IO scheduler and delivered on the main thread, so handlers
        // may update the view.
        EventStream stream = deps.subscribeOn(
                Schedulers.io()
        )
                .observeOn(AndroidSchedulers.mainThread());
        ActionAdapter action = new ActionAdapter(this, deps, hide, 12);
        ConsumerObserver dispatcher = new ConsumerObserver(hide, action, DisplayUtils.emptyAction);
        stream.subscribe(dispatcher);
        // Kept in the container so that onDestroy stops the stream.
        this.disposables.add(dispatcher);
    }

    /**
     * Sync changes are subscribed to only once the first view attaches, unlike the constructor
     * subscriptions.
     */
    @Override
    public final void onFirstViewAttach() {
        ChangeSubject changes = this.syncSource.changes;
        ShelfEventHandler action = new ShelfEventHandler(this, 0);
        MappedPublishObservable observable =
                new MappedPublishObservable(changes, action, 1);
        EventStream flow = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        ShelfEventHandler handler = new ShelfEventHandler(this, 1);
        NoOpConsumer errorHandler = new NoOpConsumer(26);
        ConsumerObserver subscription = new ConsumerObserver(handler, errorHandler, DisplayUtils.emptyAction);
        flow.subscribe(subscription);
        this.disposables.add(subscription);
    }

    @Override
    public final void onDestroy() {
        if (this.disposables != null) {
            this.disposables.disposeAll();
        }
    }
}
