/*
 * Drives one shelf screen. loadShelfBooks loads the shelf's record and counts together, then pages
 * its books through paginationController using sortMode and searchQuery, and pushes each result to
 * the view on the main thread. loadSubscription marks the one scroll page in flight, and
 * cancelLoad clears it. Full reloads build their query with recreatePageQuery, which resets paging
 * first. The constructor subscribes to download, shelf, book, sync and finished-book events, which
 * either update the view directly or call reloadIfNeeded. The screen model in state is replaced
 * whole on each change and drawn by updateState, while tracker keeps its own selection fields.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.content.res.Resources;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.BaseRecord;
import com.zalratec.books.data.db.synchronization.FullSyncResult;
import com.zalratec.books.cloud.SyncEventType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.interactors.ShelfDetailsBookListInteractor;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookShelvesInteractor;
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.utils.StatisticsHelper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import moxy.InjectViewState;

import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.common.Optional;
import com.zalratec.books.common.events.bookupdate.AuthorUpdateEvent;
import com.zalratec.books.common.events.bookupdate.BookUpdateEvent;
import com.zalratec.books.common.events.bookupdate.LastActionDateUpdateEvent;
import com.zalratec.books.common.events.bookupdate.ReadProgressUpdateEvent;
import com.zalratec.books.common.events.bookupdate.ShelfBookLinkUpdateEvent;
import com.zalratec.books.common.events.bookupdate.TitleUpdateEvent;
import com.zalratec.books.common.events.finished.FinishBookEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEventType;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.shelf.ShelfType;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import com.zalratec.books.gui.views.viewcontroller.SortListPanelController;
import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController;
import com.zalratec.books.interactors.ShelfStatistic;
import com.zalratec.books.interactors.actions.BookDownloadEvent;
import com.zalratec.books.interactors.actions.BookDownloadMessageEvent;
import com.zalratec.books.interactors.actions.BookDownloadProgressUpdateEvent;
import com.zalratec.books.interactors.actions.BookDownloadPropertiesUpdateEvent;
import com.zalratec.books.mvp.model.ShelfDetailsScreenModel;
import com.zalratec.books.mvp.views.IBaseShelfDetailsView;

import java.util.ArrayList;

import unnamed.ReaderCallback;
import unnamed.SelectionCallback;
import unnamed.SelectionState;

/**
 * Abstract presenter for one shelf's book list. It pages books through paginationController, tracks selection
 * in state and tracker, and reloads on bus events. Subclasses decide how a book is opened.
 */
@InjectViewState
public abstract class BaseShelfDetailsPresenter extends PaginatorPresenter<IBaseShelfDetailsView>
        implements SelectionCallback, ReaderCallback, SearchPanelController.ISearchPanelDelegate,
        SortListPanelController.ISortListPanelDelegate, BookPaginatorViewController.IBookListScrollListener {
    /**
     * Posts to the main looper. runOnUiThread always queues through it, so a view call runs after
     * the current main-thread message even when the caller is already on the main thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Starting model: no shelf, no rename, no selection, an empty statistic and selection set, and
     * no search. Each change builds a new model from the old one instead of editing it.
     */
    public ShelfDetailsScreenModel state = new ShelfDetailsScreenModel(null, false, false, false,
            new ShelfStatistic(), new HashSet(), false);
    /**
     * Holds the event subscriptions and one-off background queries; loadSubscription is kept out
     * of it. Once onDestroy disposes it, RxJava disposes anything added later at once.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The order used by every page query. It is set from settings in the constructor, then from
     * the shelf's stored sort type in onShelfLoaded, and by onSortModeSelectedByIndex.
     */
    public BookListSortMode sortMode;
    /**
     * Used as the shelf id in loadShelf, in the shelf record query, in moveBooks and in the
     * ShelfBookLinkUpdateEvent filter. It stays -1 until set, and moveBooks ignores values of 0 or
     * below.
     */
    public long shelfId = -1L;
    /**
     * Set from last-action-date events in onEvent, and only while the list is sorted by
     * BY_DATE_ASC or BY_AUTHOR_DESC.
     */
    public long selectedBookId = -1L;

    /**
     * These collaborators have no initializer; they are filled by App.components.inject at the top
     * of the constructor.
     */
    public Context appContext;
    public BookManager bookManager;
    public UserSettings userSettings;
    public StatisticsHelper statisticsHelper;
    public BookShelvesInteractor bookShelvesInteractor;
    public BookDownloadInteractor bookDownloadInteractor;
    public FinishedBooksShelfInteractor finishedBooksShelfInteractor;
    public IAsyncEventPublisher asyncEventPublisher;
    public DeleteBookInteractor deleteBookInteractor;
    public ShelfDetailsBookListInteractor shelfDetailsBookListInteractor;
    /**
     * Null until onShelfLoaded finds the shelf. Paging, sorting, renaming, refreshing, reloading
     * and moving books all return early while it is null.
     */
    public ShelfRecord shelfRecord;
    /**
     * Created with this presenter as its callback. clearSelection resets its fields directly and
     * then calls notifyChanged.
     */
    public final SelectionState tracker = new SelectionState(this);
    /**
     * Non-null while a page load is running; onScrolledToTheBottom starts nothing until
     * cancelLoad clears it.
     */
    public Disposable loadSubscription;
    public Disposable countSubscription;
    /**
     * Sent with every page query. onTextSearched reloads only when the new text differs from it.
     */
    public String searchQuery = "";
    /**
     * True while the searched text is non-empty. It decides whether an empty page shows the
     * nothing-found panel, and onShelfLoaded copies it into the model.
     */
    public boolean searchActive = false;
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Built from appContext, so it can only be created after injection has run.
     */
    public final BookListPaginationStateController paginationController;

    /**
     * Injection must come first: the lines below read userSettings, appContext,
     * bookDownloadInteractor and asyncEventPublisher, which stay null until it runs.
     */
    public BaseShelfDetailsPresenter() {
        App.components.inject(this);
        // Initial sort order; onSortModeSelectedByIndex skips any selection equal to it.
        sortMode = userSettings.loadBookListSortMode();
        paginationController = new BookListPaginationStateController(appContext);

        // Download events by their type: a message, new cloud file properties of a book, or the
        // download progress of books.
        subscribe(bookDownloadInteractor.getDownloadEventPublisher(), (BookDownloadEvent event) -> {
            // Each case casts the event to the subclass that matches its type. Types with no case
            // are ignored.
            switch (event.getEventType()) {
                case MESSAGE_EVENT: {
                    BookDownloadMessageEvent messageEvent = (BookDownloadMessageEvent) event;
                    runOnUiThread(() -> getViewState().showMessage(messageEvent.getMsgResourceId(), messageEvent.isShortDuration()));
                    break;
                }
                case CLOUD_FILE_PROPERTIES_UPDATE: {
                    BookDownloadPropertiesUpdateEvent propertiesEvent = (BookDownloadPropertiesUpdateEvent) event;
                    runOnUiThread(() -> getViewState().onCloudBookFilePropertiesUpdated(propertiesEvent.getBookInfo()));
                    break;
                }
                case DOWNLOAD_PROGRESS_UPDATE: {
                    BookDownloadProgressUpdateEvent progressEvent = (BookDownloadProgressUpdateEvent) event;
                    runOnUiThread(() -> getViewState().onBookDownloadsProgressUpdated(progressEvent.getBooksWithUpdate()));
                    break;
                }
            }
        });
        // A change of this shelf's name or visibility reloads its record; its deletion closes the
        // screen.
        subscribe(asyncEventPublisher.getShelfEventPublisher(), (ShelfUpdateEvent event) -> {
            ShelfUpdateEventType type = event.getShelfUpdateEventType();
            if (type == ShelfUpdateEventType.SHELF_RENAMED || type == ShelfUpdateEventType.VISIBILITY_CHANGED) {
                // refreshShelf does not read the flag, so this simply re-reads the shelf record.
                refreshShelf(false);
            }
        });
        // Book update events go to onEvent, which dispatches them on their type.
        subscribe(asyncEventPublisher.getBooksEventPublisher(), this::onEvent);
        // Synchronization results that change the books reload the list.
        subscribe(asyncEventPublisher.getSyncEventPublisher(), (FullSyncResult result) -> {
            SyncEventType type = result.syncEventType;
            // A successful sync reloads only when it reports changes. Either auto-download event
            // reloads regardless of that.
            if ((type == SyncEventType.SUCCESS && result.isHasAnyChanges())
                    || type == SyncEventType.AUTO_DOWNLOAD_BOOK_DOWNLOADED || type == SyncEventType.AUTO_DOWNLOAD_FINISHED) {
                reloadIfNeeded();
            }
        });
        // The added and removed ids go to the view as raw Sets, so it updates each book's finished
        // flag without reloading the list.
        subscribe(asyncEventPublisher.getFinishedBookEventPublisher(), (FinishBookEvent event) ->
                runOnUiThread(() -> getViewState().updateTargetBooksFinishFlag(
                        (Set) event.getAddedBooksIds(), (Set) event.getRemovedBooksIds())));
    }

    /**
     * The posted task reads this.state when it runs, not when updateState is called. Two quick
     * state changes can therefore both render the later model.
     */
    public final void updateState() {
        runOnUiThread(() -> {
            getViewState().render(this.state);
            getViewState().updateOverflowMenu(this.state);
        });
    }

    // Listens on the IO scheduler and delivers events on the main thread.
    public final <T> void subscribe(Observable<T> source, Consumer<T> consumer) {
        Observable<T> scheduled = source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // An error subscribes the same source and consumer again.
        Disposable subscription = scheduled.subscribe(consumer, error -> subscribe(source, consumer));
        // A resubscription made after an error is also added here, so onDestroy disposes it as
        // well.
        disposables.add(subscription);
    }

    /**
     * Reloads the shelf statistic in the background and shows it; an error in that query is
     * dropped. When progressById has entries, those read positions go straight to the view; a null
     * or empty map skips this.
     */
    public final void loadCounts(final Map progressById) {
        Single<ShelfStatistic> countQuery = this.shelfDetailsBookListInteractor.loadShelfStatistic(this.shelfId)
                .subscribeOn(Schedulers.io());
        Disposable subscription = countQuery.observeOn(AndroidSchedulers.mainThread())
                .subscribe(statistic -> runOnUiThread(() -> getViewState().updateShelfProgress(statistic)), error -> { });
        disposables.add(subscription);

        if (progressById != null && progressById.size() != 0) {
            runOnUiThread(() -> getViewState().updateTargetBooksReadPositions(progressById));
        }
    }

    @Override
    public final void onSelect(BookInfo book) {
        // Logs the open for statistics, then defers the subclass's openBook to the main looper.
        statisticsHelper.logBookOpenReadEvent("Полка");
        runOnUiThread(() -> openBook(book));
    }

    public abstract void openBook(BookInfo book);

    // Deleting a single book is left to the subclasses.
    public void removeItem(BookInfo book) {
    }

    // Requests the next page unless a page is already loading or the last one was reached.
    @Override
    public final void onScrolledToTheBottom(int totalItemsCount) {
        BaseRecord shelf = this.shelfRecord;
        if (shelf == null) {
            return;
        }
        // The page query uses the loaded record's id, not the shelfId field.
        long shelfId = shelf.getRecordId();
        // The interactor takes the inverse of the auto-download setting.
        boolean isBookAutomaticDownloadDisabled = !this.userSettings.loadIsBookAutoDownloadEnabled();
        if (this.loadSubscription != null) {
            return;
        }

        // Set by paginationController once a page comes back short, so scrolling past the end sends no more
        // queries.
        if (!this.paginationController.canLoadMore()) {
            return;
        }

        runOnUiThread(() -> getViewState().showBookListProgressIndicator(true));

        // The first flag is false here and true in recreatePageQuery, which also resets paging
        // before asking for its range.
        BookListPaginationStateController.LimitOffsetValues range = this.paginationController.getLimitOffsetForQuery(false, true);
        Single<List<BookInfo>> pageQuery = this.shelfDetailsBookListInteractor.loadBooksForTargetShelf(range.getOffset(), range.getLimit(),
                this.sortMode, this.searchQuery, isBookAutomaticDownloadDisabled, shelfId)
                .subscribeOn(Schedulers.io());
        // Kept in loadSubscription rather than disposables. showBooks and onPageLoadError both end
        // with cancelLoad, which clears the field and lets the next page be requested.
        this.loadSubscription = pageQuery.observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> showBooks(books, false), this::onPageLoadError);
    }

    @Override
    public final void onSortModeSelectedByIndex(int position) {
        if (this.shelfRecord == null) {
            return;
        }

        // The position maps straight onto the enum order. An index past the end falls back to the
        // first value: with five modes, position 7 gives values[0].
        BookListSortMode[] values = BookListSortMode.values();
        BookListSortMode newSortMode;
        if (position < values.length) {
            newSortMode = values[position];
        } else {
            newSortMode = values[0];
        }

        if (newSortMode == this.sortMode) {
            return;
        }

        this.sortMode = newSortMode;

        // The raw position is stored here, not the index of the mode chosen above. For an
        // out-of-range position the two differ.
        Completable saveSortOrder = this.bookShelvesInteractor.updateBookSort(this.shelfRecord, position);
        // recreatePageQuery resets paging and cancels any running page as soon as it is called
        // here. The query it returns runs only after the sort order has been saved.
        Single<List<BookInfo>> pageQuery = recreatePageQuery(this.shelfRecord.getRecordId());
        Single<List<BookInfo>> filtered = saveSortOrder.andThen(pageQuery)
                .subscribeOn(Schedulers.io());

        // Held in disposables, not loadSubscription, so it does not count as the page in flight.
        Disposable subscription = filtered.observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> showBooks(books, true), this::onPageLoadError);
        disposables.add(subscription);
    }

    @Override
    public final void onScrollPositionChanged(int totalItemsCount, int firstVisible, int lastVisible) {
        // Only forwards the visible range; paginationController keeps it.
        this.paginationController.onScrollPositionChange(firstVisible, lastVisible);
    }

    @Override
    public void onSelectionChanged(boolean active, HashSet selection, boolean isSelectAll) {
        // An inactive selection stores null as the selected set, which also ends multi-select.
        // Rename mode survives only when no selection is active, and the search flag in the new
        // model is always false.
        ShelfDetailsScreenModel currentState = this.state;
        HashSet selectedBooks = null;
        if (active) {
            selectedBooks = selection;
        }

        boolean inSelection = selectedBooks != null;
        boolean isRenameMode = !inSelection && currentState.changingShelfName;
        this.state = new ShelfDetailsScreenModel(currentState.shelf, isRenameMode, inSelection, isSelectAll, currentState.shelfStatistic, selectedBooks, false);
        updateState();
    }

    @Override
    public final void onClose() {
        runOnUiThread(() -> getViewState().closeScreen());
    }

    /**
     * Resolves the ids to book infos and collects them into a set. deleteSelected uses the result
     * for statistics.
     */
    public final Single<Set<BookInfo>> buildBookQuery(Set<Long> bookIds) {
        BookManager manager = this.bookManager;
        Single<List<BookInfo>> booksQuery = manager.getBookInfosByIds(bookIds);
        return booksQuery.map(HashSet::new);
    }

    /**
     * Resets paging and cancels any running page right when it is called. It then builds, without
     * subscribing, the query for the first range of the given shelf with the current order and
     * search text; the caller subscribes.
     */
    public final Single<List<BookInfo>> recreatePageQuery(long shelfId) {
        boolean isBookAutomaticDownloadDisabled = !this.userSettings.loadIsBookAutoDownloadEnabled();
        this.paginationController.onListReloading();
        cancelLoad();
        BookListPaginationStateController.LimitOffsetValues range = this.paginationController.getLimitOffsetForQuery(true, true);
        ShelfDetailsBookListInteractor loader = this.shelfDetailsBookListInteractor;
        BookListSortMode order = this.sortMode;
        String query = this.searchQuery;

        return loader.loadBooksForTargetShelf(range.getOffset(), range.getLimit(), order, query, isBookAutomaticDownloadDisabled, shelfId);
    }

    /**
     * Loads the shelf's counts together with its record and combines both. A missing
     * shelfRecord is filled in through this path; a shelf that is not found loads no books.
     */
    public final void loadShelfBooks() {
        runOnUiThread(() -> getViewState().showBookListProgressIndicator(true));

        Single<ShelfStatistic> statisticQuery = this.shelfDetailsBookListInteractor.loadShelfStatistic(this.shelfId);
        long shelfId = this.shelfId;

        // zip waits for both queries and passes the statistic and the optional record to
        // onShelfLoaded. An error in either query fails the whole chain into onPageLoadError.
        Single<Optional<ShelfRecord>> zipped = Single.zip(
                statisticQuery.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                this.bookShelvesInteractor.queryShelfRecordById(shelfId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                this::onShelfLoaded);
        // For an empty Optional the filter completes without a value, and RxJava's flatMapSingle
        // then signals NoSuchElementException. A missing shelf therefore ends in onPageLoadError,
        // which hides the progress indicator.
        Single<List<BookInfo>> result = zipped
                .filter(loaded -> !loaded.isEmpty())
                .map(Optional::get)
                .flatMapSingle(record -> recreatePageQuery(record.getRecordId()).subscribeOn(Schedulers.io()))
                .subscribeOn(Schedulers.io());
        Disposable subscription = result.observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> showBooks(books, true), this::onPageLoadError);
        disposables.add(subscription);
    }

    public final void renameShelf(String name, Resources resources) {
        if (this.shelfRecord == null) {
            return;
        }

        // name must not be null. An empty name is replaced by the default shelf name from
        // resources before it is saved.
        String newName = name;
        if (newName.isEmpty()) {
            newName = resources.getString(R.string.default_shelf_name);
        }

        Single<ShelfRecord> single = this.bookShelvesInteractor.renameShelf(this.shelfRecord, newName)
                .subscribeOn(Schedulers.io());

        // A failed rename still leaves the rename mode, the same as a successful one; the screen
        // then shows the record the rename returned.
        Disposable subscription = single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(record -> { this.shelfRecord = record; onShelfUpdated(); }, error -> onShelfUpdated());
        disposables.add(subscription);
    }

    /**
     * Renders the current model only; unlike updateState, it leaves the overflow menu as it is.
     */
    public void refreshList() {
        runOnUiThread(() -> getViewState().render(this.state));
    }

    @Override
    public final void onCancelSearchTextInputModeClicked() {
        runOnUiThread(() -> getViewState().cancelSearchMode());
        // The next posted task reads searchActive when it runs, after this line has set it to
        // false, so the nothing-found panel is hidden.
        this.searchActive = false;
        runOnUiThread(() -> getViewState().setNothingFoundPanelVisibility(this.searchActive));
    }

    @Override
    public final void onClearSearchQueryClicked(String query) {
    }

    @Override
    public void onDestroy() {
        // First disposes the event and background subscriptions, then the page load, which
        // disposables does not hold.
        this.disposables.dispose();
        cancelLoad();
        super.onDestroy();
    }

    @Override
    public final void onFirstViewAttach() {
        // Sets up the sort spinner, then starts the first load of the shelf and its books.
        runOnUiThread(() -> getViewState().initSortSpinner());
        loadShelfBooks();
    }

    @Override
    public final void onSearchTextInputModeCancelled(String query) {
    }

    @Override
    public final void onTextSearched(String query) {
        // searchActive follows the text even when the text is unchanged. A change reloads from the
        // first page: typing "a" and then "ab" reloads twice, while searching "ab" again does
        // nothing.
        this.searchActive = !query.isEmpty();
        if (!query.equals(this.searchQuery)) {
            this.searchQuery = query;
            loadShelfBooks();
        }
    }

    /**
     * Re-reads the current shelf record by its id and hands it to the view. A missing record or an
     * error leaves the record as it is, and the force flag is not read.
     */
    public void refreshShelf(boolean force) {
        ShelfRecord record = this.shelfRecord;
        if (record == null)
            return;

        Single<Optional<ShelfRecord>> reloadQuery = this.bookShelvesInteractor
                .queryShelfRecordById(record.getRecordId())
                .subscribeOn(Schedulers.io());
        Disposable disposable = reloadQuery.observeOn(AndroidSchedulers.mainThread())
                .subscribe(reloaded -> {
                    if (!reloaded.isEmpty()) {
                        this.shelfRecord = reloaded.get();
                        // Already on the main thread through observeOn, so the view is called
                        // directly.
                        getViewState().onShelfLoaded(this.shelfRecord);
                    }
                }, error -> { });
        this.disposables.add(disposable);
    }

    public void clearBuffer() {
    }

    /**
     * Reports the page size to paginationController, which uses it to decide whether the end was reached. It
     * then clears loadSubscription so the next page can be requested.
     */
    public final void showBooks(List<BookInfo> books, boolean highlightRecentlyExported) {
        runOnUiThread(() -> getViewState().showBookListProgressIndicator(false));
        this.paginationController.onNewPageLoaded(books.size());

        // Called on the main thread from the page subscriptions, so the view is called directly
        // here; only hiding the progress indicator is posted.
        getViewState().onNewPageLoaded(books, this.sortMode, highlightRecentlyExported);
        // The nothing-found panel shows only for an empty result while a search is active.
        getViewState().setNothingFoundPanelVisibility(books.isEmpty() && this.searchActive);
        cancelLoad();
    }

    // A failed page hides the progress and lets the next page be requested.
    public final void onPageLoadError(Throwable error) {
        cancelLoad();
        runOnUiThread(() -> getViewState().showBookListProgressIndicator(false));
    }

    /**
     * Takes the shelf record that came with the counts: it becomes the current shelf, its stored
     * sort order the current order, and the screen state shows it with the counts.
     */
    public final Optional<ShelfRecord> onShelfLoaded(ShelfStatistic statistic, Optional<ShelfRecord> loaded) {
        if (!loaded.isEmpty()) {
            ShelfRecord record = loaded.get();
            this.shelfRecord = record;
            // An out-of-range stored index falls back to the first sort order.
            BookListSortMode[] sortModes = BookListSortMode.values();
            // For example, a stored sort type of 2 selects values()[2].
            this.sortMode = record.getSortType() < sortModes.length ? sortModes[record.getSortType()] : sortModes[0];
            runOnUiThread(() -> getViewState().onShelfLoaded(record));
            ShelfDetailsScreenModel m = this.state;
            this.state = new ShelfDetailsScreenModel(record, m.changingShelfName, m.multiSelectModeEnabled,
                    m.selectAllCheckboxWasChecked, statistic, m.selectedBookIds, this.searchActive);
            updateState();
        }
        // Returns its input unchanged, so loadShelfBooks can filter on it afterwards.
        return loaded;
    }

    // Leaves the rename mode once the rename has finished, whatever its result.
    public final void onShelfUpdated() {
        ShelfDetailsScreenModel m = this.state;
        this.state = new ShelfDetailsScreenModel(this.shelfRecord, false, m.multiSelectModeEnabled,
                m.selectAllCheckboxWasChecked, m.shelfStatistic, m.selectedBookIds, m.inSearchMode);
        updateState();
    }

    /**
     * Ends the selection first. It then logs the given books for statistics in the background and
     * shows a snackbar with their count; the shelfId argument is not read.
     */
    public void deleteSelected(long shelfId, Set<Long> books) {
        clearSelection();

        boolean autoSelectOnSwipe = this.tracker.active;
        Single<Set<BookInfo>> bookQuery = buildBookQuery(books);
        // There is no observeOn, so the statistics call runs on the IO thread.
        Disposable disposable = bookQuery
                .subscribeOn(Schedulers.io())
                .subscribe(this.statisticsHelper::logRemoveBooksFromShelf, error -> { });
        disposables.add(disposable);

        updateState();
        // The count of ids passed in: three ids show a snackbar for 3, and an empty set shows
        // none.
        int deletedCount = books.size();
        if (deletedCount > 0) {
            runOnUiThread(() -> getViewState().showDeleteSnackBar(true, deletedCount));
        }
    }

    /**
     * Always queues the action on the main looper, even when called from the main thread.
     */
    public final void runOnUiThread(Runnable action) {
        this.uiHandler.post(action);
    }

    /**
     * The tracker is reset only when both the model and the tracker are in selection mode. The
     * model is reset either way: rename, multi-select and search flags go off and the selected set
     * becomes null, while the select-all flag is kept.
     */
    public final void clearSelection() {
        if (this.state.multiSelectModeEnabled && this.tracker.active) {
            this.tracker.active = false;
            this.tracker.selectedIds.clear();
            this.tracker.anchorId = 0L;
            this.tracker.allSelected = false;
            this.tracker.notifyChanged();
        }

        ShelfDetailsScreenModel oldState = this.state;
        this.state = new ShelfDetailsScreenModel(oldState.shelf, false, false, oldState.selectAllCheckboxWasChecked, oldState.shelfStatistic, null, false);
        updateState();
    }

    /**
     * Acts only on a true result: it closes the screen, then, if the record is known, logs the
     * deletion with the shelf's name and its last known book count.
     */
    public final void onShelfDeleted(Boolean success) {
        if (success == null || !success.booleanValue()) {
            return;
        }

        runOnUiThread(() -> getViewState().closeScreen());

        ShelfRecord record = this.shelfRecord;
        if (record == null) {
            return;
        }

        String shelfName = record.getName();
        long bookCount = this.state.shelfStatistic.getBookCount();

        this.statisticsHelper.logShelfDeleteEvent(shelfName, bookCount);
    }

    /**
     * Always resets loading. It disposes the running page only when one exists and has not already
     * been disposed.
     */
    public final void cancelLoad() {
        this.loading.set(false);
        Disposable subscription = this.loadSubscription;
        if (subscription == null) {
            return;
        }

        if (!subscription.isDisposed()) {
            subscription.dispose();
        }

        // Clearing the field is what lets onScrolledToTheBottom start again.
        this.loadSubscription = null;
    }

    /**
     * Skipped until a shelf record is loaded. Otherwise it reloads everything from the first page
     * and lets the tracker refresh an active selection.
     */
    public final void reloadIfNeeded() {
        if (this.shelfRecord == null) {
            return;
        }

        loadShelfBooks();
        if (this.tracker.active) {
            this.tracker.notifyChanged();
        }
    }

    public final void moveBooks(Set<Long> bookIds, boolean moveToFront) {
        long shelfId = this.shelfId;
        ShelfRecord record = this.shelfRecord;
        // Needs a positive shelf id and a loaded record; the initial -1 returns here.
        if (shelfId <= 0 || record == null) {
            return;
        }

        // The books are taken off this shelf; the shelf's book list is marked changed after.
        boolean defaultShelf = record.getShelfType() == ShelfType.DEFAULT;
        Single<Set<Long>> books = this.bookShelvesInteractor.removeBooksFromShelf(shelfId, bookIds, moveToFront, defaultShelf)
                .subscribeOn(Schedulers.io());

        Disposable subscription = books.observeOn(AndroidSchedulers.mainThread())
                .subscribe(leftBookIds -> applySelection(this.shelfId, leftBookIds), error -> { });
        disposables.add(subscription);
    }

    /**
     * Takes the ids of the books left on the shelf once the selected books are off it: the
     * selection has been applied, so selection mode ends and the shelf's books load again.
     */
    public final void applySelection(long shelfId, Set<Long> leftBookIds) {
        clearSelection();
        reloadIfNeeded();
    }

    // Dispatches library events by their type.
    public void onEvent(BookUpdateEvent event) {
        // Dispatches on the ordinal of the event type, so the case numbers follow the enum's
        // declaration order. 0 is a date change, 1 read progress, 2 authors, 3 title and 10 shelf
        // links; 6 to 9 reload, and every other value is ignored.
        switch (event.getBookUpdateEventType().ordinal()) {
            case 0:
                LastActionDateUpdateEvent dateEvent = (LastActionDateUpdateEvent) event;
                BookListSortMode sortMode = this.sortMode;
                // Only remembers the book; nothing else here reacts to the date change.
                if ((sortMode == BookListSortMode.BY_DATE_ASC || sortMode == BookListSortMode.BY_AUTHOR_DESC) && this.selectedBookId != dateEvent.getBookId()) {
                    this.selectedBookId = dateEvent.getBookId();
                }

                return;
            case 1:
                ReadProgressUpdateEvent progressEvent = (ReadProgressUpdateEvent) event;
                // A one-entry map makes loadCounts also push this book's new read position to the
                // view.
                this.loadCounts(Collections.singletonMap(progressEvent.getBookId(), progressEvent.getNewReadProgress()));
                return;
            case 2:
                AuthorUpdateEvent authorEvent = (AuthorUpdateEvent) event;
                this.runOnUiThread(() -> getViewState().updateBookAuthors(authorEvent.getBookId(), authorEvent.getNewAuthors()));
                break;
            case 3:
                TitleUpdateEvent titleEvent = (TitleUpdateEvent) event;
                this.runOnUiThread(() -> getViewState().updateBookTitle(titleEvent.getBookId(), titleEvent.getNewTitle()));
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // Falls through to the shared break after reloading.
                this.reloadIfNeeded();
            case 4:
            case 5:
            default:
                break;
            case 10:
                Iterator<ShelfBookLinkUpdateEvent.ShelfBookLinkUpdateInfo> statesIterator = ((ShelfBookLinkUpdateEvent) event).getUpdateInfo().iterator();

                ShelfBookLinkUpdateEvent.ShelfBookLinkUpdateInfo bookState;
                // Looks for an entry for this shelf that added or removed at least one book. The
                // first such entry reloads once; if none matches, it returns without a reload.
                // With shelfId 5, entries for shelves 3 and 5 where shelf 5 added one id reload,
                // but an entry for 5 with both lists empty does not.
                do {
                    if (!statesIterator.hasNext()) {
                        return;
                    }

                    bookState = statesIterator.next();
                } while (bookState.getShelfId() != this.shelfId || (bookState.getAddedBooksIds().size() <= 0 && bookState.getRemovedBookIds().size() <= 0));

                this.reloadIfNeeded();
        }
    }
}
