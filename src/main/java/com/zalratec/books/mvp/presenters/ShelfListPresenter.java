/*
 * Keeps the shelf list screen in step with data changes. The constructor subscribes to four event
 * streams: sync results, book events, shelf updates and finished-book events. Most of them end in
 * loadBooks, which queries every shelf with its books using the stored sort mode and the current
 * search query. Results pass through onBooksLoaded, which queues the view updates and, after a
 * reload event that named a shelf, opens that shelf once. The first load waits for app
 * initialization in onFirstViewAttach, and every subscription lives in one container disposed in
 * onDestroy.
 */
package com.zalratec.books.mvp.presenters;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.zalratec.books.App;
import com.zalratec.books.cloud.SyncEventType;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.common.events.shelfupdate.ShelfReloadEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfRenamedEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfSearchEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfSortEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfVisibilityChangeEvent;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.db.synchronization.FullSyncResult;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.interactors.AppInitStatusObservable;
import com.zalratec.books.interactors.AppInitializerInteractorImpl;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.mvp.views.IShelfListView;
import com.zalratec.books.utils.SystemUtils;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public class ShelfListPresenter extends MvpPresenter<IShelfListView> {
    @Inject
    UserSettings userSettings;
    @Inject
    BookShelvesInteractor bookShelvesInteractor;
    @Inject
    IAsyncEventPublisher asyncEventPublisher;
    @Inject
    AppInitStatusObservable appInitStatusObservable;
    /**
     * Every subscription made here is added to this container; after onDestroy disposes it, RxJava
     * disposes anything added later right away.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Record id of a shelf to open after the next load; -1 means none is pending.
     */
    public long pendingRecordId = -1;
    public final SystemUtils actionQueue = new SystemUtils();
    /**
     * Empty means no search; loadBooks sends null instead of an empty query.
     */
    public String searchQuery = "";

    public ShelfListPresenter() {
        // Injection must come first, because the subscriptions below read asyncEventPublisher.
        App.components.inject(this);
        subscribeTo(this.asyncEventPublisher.getSyncEventPublisher(), (FullSyncResult result) -> {
            SyncEventType type = result.syncEventType;
            // A successful sync reloads only when it changed something, the two auto-download
            // events always reload, and any other sync event is dropped.
            if ((type == SyncEventType.SUCCESS && result.isHasAnyChanges())
                    || type == SyncEventType.AUTO_DOWNLOAD_BOOK_DOWNLOADED || type == SyncEventType.AUTO_DOWNLOAD_FINISHED) {
                loadBooks();
            }
        });
        subscribeTo(this.asyncEventPublisher.getBooksEventPublisher(), event -> loadBooks());
        subscribeTo(this.asyncEventPublisher.getShelfEventPublisher(), (ShelfUpdateEvent event) -> {
            switch (event.getShelfUpdateEventType()) {
                case VISIBILITY_CHANGED:
                    // Visibility and rename events update that one shelf in the view without
                    // reloading the list.
                    getViewState().updateShelfParameters(((ShelfVisibilityChangeEvent) event).getUpdatedShelf());
                    break;
                case SHELF_RENAMED:
                    getViewState().updateShelfParameters(((ShelfRenamedEvent) event).getUpdatedShelfRecord());
                    break;
                case SHELF_RELOAD:
                    ShelfReloadEvent reloadEvent = (ShelfReloadEvent) event;
                    // A reload event without a shelf record leaves any earlier pending id in
                    // place.
                    if (reloadEvent.getShelfRecord() != null) {
                        this.pendingRecordId = reloadEvent.getShelfRecord().getRecordId();
                    }
                    loadBooks();
                    break;
                case SHELF_SEARCH:
                    // The query stays in effect for every later load until another search event
                    // replaces it.
                    this.searchQuery = ((ShelfSearchEvent) event).getQuery();
                    loadBooks();
                    break;
                case SHELF_DELETED:
                case SHELF_CREATED:
                case SHELF_LAST_ACTION_DATE_CHANGED:
                    loadBooks();
                    break;
                case SHELF_SORT:
                    // The picked shelf order is stored and the shelves come back in it.
                    ShelfSortEvent sortEvent = (ShelfSortEvent) event;
                    this.disposables.add(this.bookShelvesInteractor
                            .applyNewSortMode(sortEvent.getSortModeIndex(), sortEvent.getBookListSortMode())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onBooksLoaded, error -> { }));
                    break;
                default:
                    break;
            }
        });
        subscribeTo(this.asyncEventPublisher.getFinishedBookEventPublisher(), event -> loadBooks());
    }

    public final void onBooksLoaded(List<Shelf> records) {
        // A null list is shown as empty. The nothing-found panel gets two flags: no shelves, and a
        // search is active. For example, an empty list with query abc gives true and true.
        List<Shelf> shownRecords = records == null ? Collections.emptyList() : records;
        this.actionQueue.executeInMainThread(() -> getViewState().onShelvesLoaded(shownRecords));
        this.actionQueue.executeInMainThread(() -> getViewState().setNothingFoundPanelVisibility(
                records == null || records.isEmpty(), !this.searchQuery.isEmpty()));
        // The pending id is cleared after one lookup whether or not it matched, so a shelf missing
        // from this result is not opened by a later load.
        if (records != null && this.pendingRecordId != -1) {
            Shelf pendingShelf = null;
            for (Shelf shelf : records) {
                if (shelf.getRecordId() == this.pendingRecordId) {
                    pendingShelf = shelf;
                    break;
                }
            }
            this.pendingRecordId = -1;
            if (pendingShelf != null) {
                Shelf revealed = pendingShelf;
                this.actionQueue.executeInMainThread(() -> getViewState().openShelfScreen(revealed, true));
            }
        }
    }

    public final void loadBooks() {
        String searchQueryString = this.searchQuery.isEmpty() ? null : this.searchQuery;
        // The query runs on the IO scheduler and the result is delivered on the main thread.
        // Errors are ignored.
        Disposable subscription = this.bookShelvesInteractor
                .queryAllShelvesWithBooks(this.userSettings.loadBookListSortMode(), searchQueryString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBooksLoaded, error -> { });
        this.disposables.add(subscription);
    }

    /**
     * Subscribes on the IO scheduler and delivers on the main thread. On error it calls itself,
     * adding a fresh subscription to the container while the failed one stays there.
     */
    public final <T> void subscribeTo(Observable<T> deps, Consumer<T> hide) {
        Observable<T> stream = deps.subscribeOn(
                Schedulers.io()
        )
                .observeOn(AndroidSchedulers.mainThread());
        // An error subscribes the same source and consumer again.
        Disposable dispatcher = stream.subscribe(hide, error -> subscribeTo(deps, hide));
        this.disposables.add(dispatcher);
    }

    /**
     * The shelves are loaded only once the first view attaches and app initialization has
     * completed, unlike the constructor subscriptions.
     */
    @Override
    public final void onFirstViewAttach() {
        // Only COMPLETED passes the filter, so each completed status the stream emits triggers one
        // load; other statuses and errors do nothing.
        Observable<AppInitializerInteractorImpl.AppInitStatus> flow = this.appInitStatusObservable.observeAppInitStatus()
                .filter(status -> status == AppInitializerInteractorImpl.AppInitStatus.COMPLETED)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Disposable subscription = flow.subscribe(status -> loadBooks(), error -> { });
        this.disposables.add(subscription);
    }

    @Override
    public final void onDestroy() {
        if (this.disposables != null) {
            this.disposables.dispose();
        }
    }
}
