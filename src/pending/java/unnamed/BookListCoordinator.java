/*
 * Coordinates the library's book list and shelf screens. It holds the shared screen state: query,
 * sort modes, view mode, search flags and the current selection. It loads pages of books, shelf
 * records and library state on the IO scheduler and delivers the results on the scheduler from
 * SchedulerProvider. View changes are never applied here directly: each update method computes a
 * flag and posts a task through actionQueue, so tasks reach presenters in posting order. Event
 * subscriptions are made in the constructor. Most handles go into disposables, while the page-load
 * handle lives in pendingLoad, and detachPresenter releases both when the last presenter leaves.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.mvp.presenters.BookListPresenter;
import com.zalratec.books.mvp.presenters.LibraryPresenter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import moxy.MvpPresenter;

/**
 * Implements the reader, selection, click, sort, scroll and search-bar callbacks, so views report
 * every list interaction to this one object.
 */
public final class BookListCoordinator implements ReaderCallback, SelectionCallback, BookClickListener, SortModeListener, ListScrollListener, SearchBarListener {
    /**
     * Shared coordinator. It is volatile, and detachPresenter clears it under lock only if it
     * still points at this object.
     */
    public static volatile BookListCoordinator instance;
    public static final Object lock = new Object();
    /**
     * Indexed by viewMode (0 books, 1 shelves) when onViewModeChanged logs the screen; only
     * indices 0 and 1 exist.
     */
    public static final String[] sectionTitles = {"Книги", "Полки"};
    /**
     * Query of the page request last started by loadBooks; the next call compares against it to
     * decide whether paging restarts.
     */
    public String appliedQuery;
    /**
     * Filter of the last request. It stays null until the first load, and a null value makes
     * loadBooks treat every call as a new search.
     */
    public Boolean appliedFilter;
    public SortMode appliedSortMode;
    public final Handler mainHandler;
    public final Handler searchHandler;
    /**
     * Attached presenters in attach order. The find methods return the last match of a kind, and
     * detachPresenter tears everything down once the set becomes empty.
     */
    public final LinkedHashSet presenters;
    /**
     * When true, updateViewState reports state 2, the search results layout, whatever the view
     * mode, and the search bar is hidden.
     */
    public boolean searching;
    /**
     * True while the user is typing in the search field; it hides the action state and forces the
     * banner visible.
     */
    public boolean searchInputMode;
    public final Handler refreshHandler;
    public long updateStamp;
    /**
     * 0 shows the book list and 1 shows shelves; any other value maps to view state 3 and skips
     * screen logging.
     */
    public int viewMode;
    /**
     * Default only; the constructor replaces it with the mode stored in user settings.
     */
    public SortMode sortMode = SortMode.BY_DATE_DESC;
    /**
     * Shelf sort index, changed only when sorting in the shelves view.
     */
    public int sortIndex;
    /**
     * Current search text. It starts empty, not null, so the length checks elsewhere treat it as
     * no search.
     */
    public String searchQuery = "";
    public long selectedId = -1L;
    /**
     * Text typed but not yet applied as the search query. applySearchInput sets it to null when
     * the typed text equals the active query.
     */
    public String pendingSearchQuery;
    public final BookListInteractor bookListInteractor;
    public final ReaderFactory readingProgressInteractor;
    public final Context appContext;
    public final ReaderAnalytics statisticsHelper;
    public final PageNavigator userSettings;
    public final BookDownloadInteractor bookDownloadInteractor;
    public final AsyncEventPublisher asyncEventPublisher;
    public final BookDeletionController deleteBookInteractor;
    public final LibraryBookListInteractor libraryBookListInteractor;
    public final ReadingStatusChecker bookRepository;
    public final ReaderViewState shelfRepository;
    public final AdapterBridge bookStorage;
    public final DispatchHolder bookListLoader;
    public final CellStack listState;
    /**
     * Resource flag that keeps the search bar visible even when the list has no items (see
     * updateSearchVisibility).
     */
    public final boolean showSearchBar;
    /**
     * Field initializers run in declaration order, so selection exists before permissionHelper
     * receives it on the next line.
     */
    public final BookSelection selection = new BookSelection(this);
    public final PermissionHelper permissionHelper = new PermissionHelper(this.selection, this);
    public final SubscriptionBag disposables = new SubscriptionBag();
    public final ReaderBookManager bookManager;
    public final BookCatalogInteractor bookCatalogInteractor;
    /**
     * Handle of the latest page load. It is not added to disposables, so cancelPendingLoad and
     * detachPresenter must dispose it explicitly.
     */
    public TaskHandle pendingLoad;
    /**
     * Handle of the last reloadSortedBooks request, disposed before a new one starts.
     */
    public TaskHandle pendingSortLoad;
    /**
     * Queue for all view-facing tasks posted by postAction.
     */
    public final HandlerHolder actionQueue = new HandlerHolder();

    public BookListCoordinator() {
        Looper mainLooper;
        Looper mainLooper2;
        Looper mainLooper3;
        mainLooper = Looper.getMainLooper();
        // All three handlers run on the main looper, so tasks posted to them execute on the UI
        // thread.
        this.mainHandler = new Handler(mainLooper);
        mainLooper2 = Looper.getMainLooper();
        this.searchHandler = new Handler(mainLooper2);
        mainLooper3 = Looper.getMainLooper();
        this.refreshHandler = new Handler(mainLooper3);
        this.presenters = new LinkedHashSet();
        // Every dependency comes from App.components, which must be populated before this
        // constructor runs.
        AppComponent appComponent = App.components;
        this.bookListInteractor = (BookListInteractor) appComponent.bookListInteractorProvider.get();
        this.readingProgressInteractor = (ReaderFactory) appComponent.readingProgressInteractorProvider.get();
        this.bookCatalogInteractor = (BookCatalogInteractor) appComponent.bookCatalogInteractorProvider.get();
        this.appContext = (Context) appComponent.appContextProvider.get();
        this.bookManager = (ReaderBookManager) appComponent.bookManagerProvider.get();
        this.statisticsHelper = (ReaderAnalytics) appComponent.statisticsHelperProvider.get();
        this.userSettings = (PageNavigator) appComponent.userSettingsProvider.get();
        this.bookDownloadInteractor = (BookDownloadInteractor) appComponent.bookDownloadInteractorProvider.get();
        this.asyncEventPublisher = (AsyncEventPublisher) appComponent.asyncEventPublisherProvider.get();
        this.deleteBookInteractor = (BookDeletionController) appComponent.deleteBookInteractorProvider.get();
        this.libraryBookListInteractor = (LibraryBookListInteractor) appComponent.libraryBookListInteractorProvider.get();
        this.bookRepository = (ReadingStatusChecker) appComponent.bookRepositoryProvider.get();
        this.shelfRepository = (ReaderViewState) appComponent.shelfRepositoryProvider.get();
        this.bookStorage = new AdapterBridge(this.appContext);
        // getBookManager() returns the bookManager field, so this line must stay after the line
        // that assigns it.
        this.bookListLoader = new DispatchHolder(getBookManager(), 3, this);
        this.listState = new CellStack(this.appContext);
        ObserverParent downloadPublisher = this.bookDownloadInteractor.downloadEventPublisher;
        // Each stream gets a ViewUpdateTask with its own code (0 to 5), so one handler type can
        // tell the sources apart.
        subscribeTo(downloadPublisher, new ViewUpdateTask(this, 1));
        subscribeTo(getAsyncEventPublisher().bookEvents, new ViewUpdateTask(this, 2));
        subscribeTo(getAsyncEventPublisher().shelfEvents, new ViewUpdateTask(this, 3));
        subscribeTo(getAsyncEventPublisher().importEvents, new ViewUpdateTask(this, 4));
        subscribeTo(getAsyncEventPublisher().syncEvents, new ViewUpdateTask(this, 5));
        subscribeTo(getAsyncEventPublisher().progressEvents, new ViewUpdateTask(this, 0));
        this.showSearchBar = this.appContext.getResources().getBoolean(R.bool.show_search_bar_in_empty_book_list_screen);
        // Restores both persisted sort modes, the book mode directly and the shelf mode converted
        // to an index.
        SortMode loadedSortMode = getUserSettings().loadBookListSortMode();
        this.sortMode = loadedSortMode;
        this.sortIndex = ShelfSortModes.toIndex(getUserSettings().loadShelfSortMode());
        // Initial library state load with true as its argument. The result goes to
        // LoadResultHandler code 4 on the UI scheduler, and NoOpConsumer drops any error.
        MappedSingle loaded = getLibraryBookListInteractor().loadLibraryState(true).runOn(IoScheduler.io);
        WorkScheduler scheduler = SchedulerProvider.getScheduler();
        ResultStream observable = new MappedSingle(loaded, 2, scheduler);
        LoadResultHandler loadAction = new LoadResultHandler(this, 4);
        ResetTask onSuccess = new ResetTask(loadAction, 19);
        NoOpConsumer onError = new NoOpConsumer(3);
        TaskHandle handle = observable.subscribe(onSuccess, onError);
        this.disposables.add(handle);
    }

    public final PageNavigator getUserSettings() {
        return this.userSettings;
    }

    public final BookDeletionController getDeleteBookInteractor() {
        return this.deleteBookInteractor;
    }

    public final ReaderAnalytics getStatisticsHelper() {
        return this.statisticsHelper;
    }

    public final AsyncEventPublisher getAsyncEventPublisher() {
        return this.asyncEventPublisher;
    }

    public final void sendShelfRecord(ShelfRecord shelfRecord) {
        // Wraps the record, as given, in a ShelfEvent on the library channel; onShelfAdded calls
        // this before its own null check.
        getBookManager().eventHub.libraryChannel.send(new ShelfEvent(shelfRecord));
    }

    public final void loadShelfRecords() {
        // Builds a loader over the books repository, runs it on IO and hands the result to
        // LoadResultHandler code 5 on the UI scheduler; errors are ignored. loadBooks calls this
        // with every page request.
        BookRepository repository = getLibraryBookListInteractor().bookManager.database.books;
        MissingFileBooksCallable callable = new MissingFileBooksCallable(repository, 0);
        CachedLoader library = new CachedLoader(callable, 5);
        MappedSingle loaded = library.runOn(IoScheduler.io);
        WorkScheduler ui = SchedulerProvider.getScheduler();
        ResultStream observable = new MappedSingle(loaded, 2, ui);
        LoadResultHandler onShelves = new LoadResultHandler(this, 5);
        ResetTask onSuccess = new ResetTask(onShelves, 16);
        NoOpConsumer onError = new NoOpConsumer(0);
        TaskHandle handle = observable.subscribe(onSuccess, onError);
        this.disposables.add(handle);
    }

    public final ReaderBookManager getBookManager() {
        return this.bookManager;
    }

    public final LibraryBookListInteractor getLibraryBookListInteractor() {
        return this.libraryBookListInteractor;
    }

    public final void postAction(Runnable action) {
        // Every view-facing task goes through this queue, which keeps their relative order.
        this.actionQueue.post(action);
    }

    public final void subscribeTo(EventStream events, BooleanFileModelAction handler) {
        // The stream does its work on the IO scheduler and delivers events on the UI scheduler, so
        // handlers may touch view state.
        EventStream observed = events.runOn(IoScheduler.io).deliverOn(SchedulerProvider.getScheduler());
        ActionAdapter adapter = new ActionAdapter(handler, 19);
        ResetTask onEvent = new ResetTask(adapter, 20);
        // The failure handler receives the original stream and handler, so it has both at hand
        // when an error arrives.
        EventFailureHandler failure = new EventFailureHandler(this, events, handler);
        ResetTask onFailure = new ResetTask(failure, 21);
        MultiTypeHandler onComplete = Callbacks.NO_OP;
        ConsumerObserver observer = new ConsumerObserver(onEvent, onFailure, onComplete);
        observed.subscribe(observer);
        // The observer is kept in disposables so detachPresenter can stop the subscription.
        this.disposables.add(observer);
    }

    public final void updateViewState() {
        int state;
        // Searching takes priority over view mode. For example, searching with viewMode 1 gives 2,
        // not searching with viewMode 0 gives 1, and viewMode 1 gives 3.
        if (this.searching) {
            state = 2;
        } else if (this.viewMode == 0) {
            state = 1;
        } else {
            state = 3;
        }
        postAction(new ViewStateTask(this, state, 0));
    }

    public final void updateToolbarState() {
        Handler handler = this.searchHandler;
        // Drops any delayed refresh that applySearchInput posted 100 ms earlier, so that stale
        // refresh cannot run after this update.
        handler.removeCallbacksAndMessages(null);
        BookSelection current = this.selection;
        // The toolbar flag is true if any one of selection mode, text input or searching is
        // active.
        boolean selectionMode = current.selectionMode || this.searchInputMode || this.searching;
        postAction(new ReaderRunnable(this, selectionMode, 0));
    }

    public final void updateActionState() {
        BookSelection current = this.selection;
        // Action state is visible only when neither selection mode nor text input is active.
        boolean visible = !current.selectionMode && !this.searchInputMode;
        postAction(new ReaderRunnable(this, visible, 2));
    }

    public final void updateBannerVisibility() {
        PageNavigator userSettings = getUserSettings();
        boolean hide = userSettings.getBoolean("hide_banner_for_missing_books", false);
        boolean visible = false;
        // Trace of the cases: hide set or input mode active gives true; otherwise the flag is true
        // only for a non-empty query, so an idle empty query gives false.
        if (!hide && !this.searchInputMode) {
            String query = this.searchQuery;
            if (query != null && query.length() > 0) {
                visible = true;
            }
        } else {
            visible = true;
        }
        postAction(new ReaderRunnable(this, visible, 1));
    }

    public final void updateSearchVisibility() {
        boolean visible = false;
        if (!this.searching) {
            CellStack cellStack = this.listState;
            // Hidden while searching. Otherwise shown if the resource flag is set or the list has
            // at least one item, so an empty list with the flag off hides it.
            boolean hasResults = cellStack.itemCount > 0;
            if (this.showSearchBar || hasResults) {
                visible = true;
            }
        }
        postAction(new ReaderRunnable(this, visible, 3));
    }

    public final void updateSelectionActions() {
        ActionChain flow;
        BookSelection current = this.selection;
        boolean pinned = current.pinned;
        HashSet selectedBookIds = current.selectedBookIds;
        DispatchHolder dispatchHolder = this.bookListLoader;
        // The pinned state picks the dispatcher arguments. When pinned, the hidden-books flag
        // follows user settings; when not pinned, both trailing flags are true. The work runs on
        // IO, and NoOpConsumers ignore both completion and error.
        if (pinned) {
            boolean includeHidden = !getUserSettings().hidesHiddenBooks();
            SelectionAction dispatcher = new SelectionAction(dispatchHolder, true, selectedBookIds, includeHidden, false);
            flow = new DeferredAction(dispatcher, 0);
        } else {
            SelectionAction hiddenAction = new SelectionAction(dispatchHolder, false, selectedBookIds, true, true);
            flow = new DeferredAction(hiddenAction, 0);
        }
        ActionChain result = flow.runOn(IoScheduler.io);
        NoOpConsumer onError = new NoOpConsumer(4);
        NoOpConsumer onDownloaded = new NoOpConsumer(5);
        ActionObserver action = new ActionObserver(onDownloaded, onError);
        result.subscribe(action);
        this.disposables.add(action);
    }

    public final void updateSelection(Boolean forcePinned) {
        boolean pinned;
        BookSelection current = this.selection;
        boolean selectionMode = current.selectionMode;
        // The task that starts selection mode is posted before the ArgRunnable below, so views
        // receive the two in that order.
        if (selectionMode) {
            postAction(new TaskRunnable(this, 6));
        }
        // A non-null argument overrides the selection's own pinned flag; null falls back to it.
        if (forcePinned != null) {
            pinned = forcePinned;
        } else {
            pinned = current.pinned;
        }
        postAction(new ArgRunnable(this, selectionMode, pinned));
        if (selectionMode) {
            HashSet selectedBookIds = current.selectedBookIds;
            // In selection mode the id set is posted first, and then library state is reloaded so
            // SelectionLoadedHandler can refresh views for those ids.
            postAction(new WorkRunnable(this, selectedBookIds, 0));
            MappedSingle loaded = getLibraryBookListInteractor().loadLibraryState(!getUserSettings().hidesHiddenBooks()).runOn(IoScheduler.io);
            WorkScheduler ui = SchedulerProvider.getScheduler();
            ResultStream observable = new MappedSingle(loaded, 2, ui);
            SelectionLoadedHandler updateViews = new SelectionLoadedHandler(this, selectedBookIds, pinned);
            ResetTask onSuccess = new ResetTask(updateViews, 17);
            NoOpConsumer onError = new NoOpConsumer(1);
            TaskHandle handle = observable.subscribe(onSuccess, onError);
            this.disposables.add(handle);
        }
    }

    public final void cancelPendingLoad() {
        TaskHandle handle = this.pendingLoad;
        if (handle != null) {
            // Disposes the handle only if still live, but clears the field in both cases so
            // loadBooks may start a new page.
            if (!handle.isDisposed()) {
                TaskHandles.dispose(handle);
            }
            this.pendingLoad = null;
        }
    }

    public final void reloadBooks() {
        // The forced flag makes loadBooks reset paging, log the screen and start a request even if
        // one is in flight.
        loadBooks(this.sortMode, this.searchQuery, true);
    }

    public final void reloadSortedBooks() {
        // Acts only in the books view. The previous sort load is disposed first, so its result is
        // not delivered alongside the new one.
        if (this.viewMode == 0) {
            TaskHandle handle = this.pendingSortLoad;
            if (handle != null && !handle.isDisposed()) {
                TaskHandles.dispose(handle);
            }
            MappedSingle loaded = getLibraryBookListInteractor()
                    .loadLibraryState(!getUserSettings().hidesHiddenBooks()).runOn(IoScheduler.io);
            WorkScheduler ui = SchedulerProvider.getScheduler();
            ResultStream observable = new MappedSingle(loaded, 2, ui);
            LoadResultHandler processed = new LoadResultHandler(this, 6);
            ResetTask onSuccess = new ResetTask(processed, 18);
            NoOpConsumer onError = new NoOpConsumer(2);
            this.pendingSortLoad = observable.subscribe(onSuccess, onError);
            this.disposables.add(this.pendingSortLoad);
        }
    }

    public final void requestStoragePermission(androidx.fragment.app.j activity, Boolean shown) {
        PermissionHelper helper = PermissionHelper.from(activity);
        StoragePermission permission = StoragePermission.READ_STORAGE;
        boolean granted = helper.isGranted(permission);
        boolean showFileManager = true;
        // Without the permission, it requests access with an explanation and returns.
        // ImportInfoMapper then receives the original shown value when the request emits.
        if (!granted) {
            EventStream request = PermissionHelper.from(activity)
                    .request(false, activity.getString(R.string.msg_request_read_sd_explanation_init), permission)
                    .runOn(SchedulerProvider.getScheduler());
            ImportInfoMapper mapper = new ImportInfoMapper(this, 9, shown);
            ResetTask onGranted = new ResetTask(mapper, 22);
            NoOpConsumer failure = new NoOpConsumer(6);
            MultiTypeHandler onComplete = Callbacks.NO_OP;
            ConsumerObserver observer = new ConsumerObserver(onGranted, failure, onComplete);
            request.subscribe(observer);
            this.disposables.add(observer);
            return;
        }
        // A null shown is treated as false, so the file manager flag is true only for
        // Boolean.TRUE.
        if (shown == null || !shown.booleanValue()) {
            showFileManager = false;
        }
        postAction(new ReaderRunnable(showFileManager, this));
        getStatisticsHelper();
        ReaderAnalytics.logScreen("Встроенный файловый менеджер");
    }

    // Restarts paging when the query, sort mode or filter changed (or when forced),
    // then requests the next page unless one is already loading or the list is complete.
    public final void loadBooks(SortMode requestedSortMode, String query, boolean force) {
        String title;
        boolean sameQuery;
        boolean sameSortMode;
        boolean sameSearch;
        PageNavigator userSettings = getUserSettings();
        // Filter value is true when hidden books are to be included, the inverse of the setting.
        boolean filter = !userSettings.hidesHiddenBooks();
        String previousQuery = this.appliedQuery;
        // Null-safe equality: two nulls count as equal, while one null against a value counts as
        // different.
        if (query == null && previousQuery == null) {
            sameQuery = true;
        } else {
            sameQuery = query != null && previousQuery != null ? query.equals(previousQuery) : false;
        }
        if (sameQuery) {
            SortMode previousSortMode = this.appliedSortMode;
            if (requestedSortMode == null && previousSortMode == null) {
                sameSortMode = true;
            } else {
                sameSortMode = requestedSortMode != null && previousSortMode != null
                        ? requestedSortMode.equals(previousSortMode) : false;
            }
            // A null appliedFilter, meaning nothing has been loaded yet, makes sameSearch false.
            // Example: query "a", same sort mode and same filter as before gives true, so a
            // non-forced call only continues paging.
            if (sameSortMode) {
                Boolean previousFilter = this.appliedFilter;
                sameSearch = previousFilter != null && Boolean.valueOf(filter).equals(previousFilter);
            } else {
                sameSearch = false;
            }
        } else {
            sameSearch = false;
        }
        CellStack drawState = this.listState;
        // On a parameter change or a forced call, paging restarts: the title is posted, the
        // counters are reset, and the in-flight request is disposed before the next one is built.
        if (!sameSearch || force) {
            if (query != null && query.length() > 0) {
                title = "Результаты поиска";
            } else {
                title = "Книги";
            }
            // Only forced reloads (new query, new sort, explicit reload) log a screen view;
            // scroll-driven calls do not.
            if (force) {
                getStatisticsHelper();
                ReaderAnalytics.logScreen(title);
            }
            postAction(new IndexedTask(this, 27, title));
            drawState.loadedCount = 0;
            drawState.endReached = false;
            cancelPendingLoad();
        }
        // Parsed as (no load pending and end not reached) or force. Example: pendingLoad set and
        // force false skips; force true always requests a page.
        if (this.pendingLoad == null && !drawState.endReached || force) {
            // Captured before nextRange, so the result handler knows whether this page begins a
            // new list.
            boolean freshStart = drawState.loadedCount == 0;
            // The applied values are recorded when the request starts, so an overlapping call
            // compares against this request even before it completes.
            this.appliedQuery = query;
            this.appliedSortMode = requestedSortMode;
            this.appliedFilter = filter;
            PageRange range = drawState.nextRange(force, sameSearch);
            postAction(new TaskRunnable(this, 2));
            // Shelf records are reloaded together with each book page.
            loadShelfRecords();
            LibraryBookListInteractor interactor = getLibraryBookListInteractor();
            int offset = range.offset;
            int limit = range.limit;
            // Chain: the page query runs through CachedLoader, then PageLoadedHandler with the
            // range and parameters, then LoadResultHandler code 1, all on IO. The final result
            // reaches BooksLoadedHandler on the UI scheduler.
            BookPageQuery loader = new BookPageQuery(interactor.bookManager, offset, limit, requestedSortMode, query, filter);
            CachedLoader library = new CachedLoader(loader, 5);
            PageLoadedHandler finish = new PageLoadedHandler(this, range, requestedSortMode, query, filter);
            ResetTask onFinish = new ResetTask(finish, 11);
            MappedFlow file = new MappedFlow(library, onFinish, 0);
            LoadResultHandler showAll = new LoadResultHandler(this, 1);
            ResetTask sync = new ResetTask(showAll, 12);
            MappedFlow download = new MappedFlow(file, sync, 0);
            MappedSingle loaded = download.runOn(IoScheduler.io);
            WorkScheduler ui = SchedulerProvider.getScheduler();
            ResultStream observable = new MappedSingle(loaded, 2, ui);
            BooksLoadedHandler apply = new BooksLoadedHandler(this, requestedSortMode, query, freshStart);
            ResetTask saveState = new ResetTask(apply, 13);
            LoadResultHandler updateState = new LoadResultHandler(this, 2);
            ResetTask showError = new ResetTask(updateState, 14);
            // LoadResultHandler code 2 handles failures. The handle is stored only in pendingLoad,
            // which blocks further non-forced pages until it is cleared.
            this.pendingLoad = observable.subscribe(saveState, showError);
            boolean hasQuery = query != null && query.length() > 0;
            // Posts the search state with a flag for whether a non-empty query is active, then
            // refreshes the toolbar and search bar to match.
            postAction(new SearchStateTask(this, false, hasQuery, false));
            updateToolbarState();
            updateSearchVisibility();
        }
    }

    @Override
    public final void onSelectionChanged(boolean changed, HashSet selectedIds, boolean pinned) {
        // The pinned argument autoboxes to a non-null Boolean, so updateSelection always uses it
        // rather than the selection's own flag.
        updateSelection(pinned);
        updateActionState();
        updateToolbarState();
    }

    @Override
    public final void onSelectionChanged(Set selectedIds) {
        // An empty set is ignored. A single id whose book the manager finds shows that book (task
        // 3). A missing book or several ids post the id set instead; for example, ids {7, 9} go to
        // WorkRunnable.
        if (!selectedIds.isEmpty()) {
            boolean single;
            if (selectedIds.size() == 1) {
                single = true;
            } else {
                single = false;
            }
            if (single) {
                boolean shown = false;
                long bookId = ((Number) selectedIds.iterator().next()).longValue();
                ReaderBookManager bookManager = getBookManager();
                BookInfo book = bookManager.getBookItem(bookId, false);
                if (book != null) {
                    postAction(new BookTask(this, book, 3));
                    shown = true;
                }
                single = shown;
            }
            if (!single) {
                postAction(new WorkRunnable(this, selectedIds, 1));
            }
        }
    }

    @Override
    public final void onSelect(BookInfo book) {
        // The query and sort mode are read before the book task is posted, so logging uses the
        // state at the moment of the click.
        String query = this.searchQuery;
        SortMode currentSortMode = this.sortMode;
        postAction(new BookTask(this, book, 0));
        if (query != null && query.length() > 0) {
            getStatisticsHelper();
            ReaderAnalytics.logSource("Поиск");
            getStatisticsHelper();
            ReaderAnalytics.logAction("Чтение книги");
            getStatisticsHelper();
            ReaderAnalytics.logEvent("Поиск по библиотеке", query, book.getTitle());
            return;
        }
        getStatisticsHelper();
        // Only ordinals 0 to 4 have entries in SORT_MODE_TITLES; sort modes with ordinal 5 or more
        // log no source.
        if (currentSortMode.ordinal() < 5) {
            int ordinal = currentSortMode.ordinal();
            ReaderAnalytics.logSource(
                    "Каталог с сортировкой " + ReaderAnalytics.SORT_MODE_TITLES[ordinal]);
            return;
        }
        currentSortMode.toString();
    }

    @Override
    public final void onSortModeSelected(int index) {
        int mode = this.viewMode;
        // In the shelves view the index becomes the shelf sort and is broadcast together with the
        // current book sort mode.
        if (mode == 1) {
            this.sortIndex = index;
            getBookManager().eventHub.libraryChannel.send(new ShelfSortEvent(this.sortIndex, this.sortMode));
            return;
        }
        if (mode == 0) {
            SortMode[] sortModes = SortMode.values();
            // In the books view an out-of-range index, or the mode already active, does nothing.
            // Otherwise the ordinal is stored in settings before the forced reload.
            if (index < sortModes.length && this.sortMode.ordinal() != index) {
                SortMode selected = sortModes[index];
                PageNavigator userSettings = getUserSettings();
                userSettings.store.putInt(selected.ordinal(), "book_list_sort_mode");
                this.sortMode = selected;
                reloadBooks();
            }
        }
    }

    @Override
    public final void onCancelSearchTextInputModeClicked() {
    }

    @Override
    public final void onClose() {
        postAction(new TaskRunnable(this, 4));
    }

    @Override
    public final void onClearSearchQueryClicked(String enteredText) {
        // Logs the active query only when the entered text is non-empty, the list has items and a
        // query is set; no state changes here.
        String query = this.searchQuery;
        boolean restored = enteredText.length() > 0;
        CellStack cellStack = this.listState;
        if (restored && cellStack.itemCount > 0) {
            if (query != null && query.length() > 0) {
                getStatisticsHelper();
                ReaderAnalytics.logEvent("Поиск по библиотеке", "Поисковый запрос", query);
            }
        }
    }

    @Override
    public final void onDataChanged() {
        // Not forced, so with unchanged parameters this only requests the next page, and only if
        // none is pending and the end is not reached.
        loadBooks(this.sortMode, this.searchQuery, false);
    }

    @Override
    public final void onSearchTextInputModeCancelled(String enteredText) {
        applySearchInput(enteredText, false);
    }

    public final void applySearchInput(String enteredText, boolean inputMode) {
        // Entering input mode refreshes the toolbar and actions immediately. Leaving it defers a
        // refresh by 100 ms on searchHandler, which updateToolbarState can cancel.
        this.searchInputMode = inputMode;
        if (inputMode) {
            updateToolbarState();
            updateActionState();
        } else {
            TaskRunnable refresh = new TaskRunnable(this, 7);
            this.searchHandler.postDelayed(refresh, 100L);
            if (enteredText.length() > 0) {
                String query = this.searchQuery;
                // If the typed text is already the active query, the search is logged as found or
                // not found based on itemCount, and the pending text becomes null. Empty text
                // leaves pendingSearchQuery unchanged.
                if (enteredText.equals(query)) {
                    CellStack cellStack = this.listState;
                    getStatisticsHelper();
                    if (cellStack.itemCount > 0) {
                        ReaderAnalytics.logEvent("Поиск по библиотеке", "Поисковый запрос", query);
                    } else {
                        ReaderAnalytics.logEvent("Отказы и ошибки", "Ничего не найдено (библиотека)", query);
                    }
                    enteredText = null;
                }
                this.pendingSearchQuery = enteredText;
            }
            updateActionState();
        }
        // Runs in both branches because input mode is one input of the banner flag.
        updateBannerVisibility();
    }

    @Override
    public final void onTextSearched(String query) {
        // Repeating the same query does nothing; a new one is stored, broadcast on the library
        // channel and force-reloaded.
        if (!query.equals(this.searchQuery)) {
            this.searchQuery = query;
            getBookManager().eventHub.libraryChannel.send(new SearchQueryEvent(query));
            reloadBooks();
        }
    }

    public final void onViewModeChanged(int newViewMode) {
        this.viewMode = newViewMode;
        // Only modes 0 and 1 post a mode-specific task, while the view state and search bar update
        // for any mode.
        if (newViewMode == 0) {
            postAction(new TaskRunnable(this, 12));
        } else if (newViewMode == 1) {
            postAction(new TaskRunnable(this, 13));
        }
        updateViewState();
        updateSearchVisibility();
        // Leaving the books view ends selection mode; reloadSortedBooks acts only in that view.
        BookSelection current = this.selection;
        if (current.selectionMode && this.viewMode != 0) {
            current.selectionMode = false;
            current.selectedBookIds.clear();
            current.selectedCount = 0L;
            current.pinned = false;
            current.notifyChanged();
        }
        int mode = this.viewMode;
        // Bounds check for sectionTitles, which has exactly two entries.
        if (mode >= 0) {
            if (mode < 2) {
                getStatisticsHelper();
                String[] titles = sectionTitles;
                ReaderAnalytics.logScreen(titles[this.viewMode]);
            }
        }
    }

    @Override
    public final void onVisibleRange(int firsVisiblePosition, int visibleItemCount) {
        // Stores the end of the visible window; for example, first position 10 with 5 items
        // visible gives 15.
        this.listState.lastVisiblePosition = firsVisiblePosition + visibleItemCount;
    }

    public final void onBookUpdated() {
        ReaderBookManager bookManager = getBookManager();
        BookInfo book = bookManager.getCurrentBook();
        // The toolbar is refreshed only when a current book exists, but the book task is posted
        // even with null.
        if (book != null) {
            updateToolbarState();
        }
        postAction(new BookTask(this, book, 1));
        updateActionState();
    }

    public final void onShelfAdded(ShelfRecord shelf) {
        // The record is forwarded before the null check, so a null shelf is still sent; only
        // logging requires a non-null shelf.
        sendShelfRecord(shelf);
        if (shelf != null) {
            getStatisticsHelper();
            ReaderAnalytics.logEvent("Добавление полки", "Название", shelf.getName());
            ReaderAnalytics.logEvent("Добавление полки", "Место", "Из библиотеки");
        }
        // Outside the shelves view, task 17 is posted and the view state recomputed.
        if (this.viewMode != 1) {
            postAction(new TaskRunnable(this, 17));
            updateViewState();
        }
    }

    public final void updateBookPositions(Map map) {
        // A null or empty map is ignored. Otherwise the map of book id to progress is posted, and
        // the active session's book takes its entry if one exists.
        if (map != null && !map.isEmpty()) {
            postAction(new PositionsTask(this, 0, map));
            ReadingSession session = getBookManager().activeSession;
            if (session != null) {
                BookInfo book = session.book;
                if (book != null) {
                    Integer progress = (Integer) map.get(book.id);
                    if (progress != null) {
                        book.progress = progress;
                    }
                }
            }
            onBookUpdated();
        }
    }

    // Returns the last attached presenter of the given kind, or null.
    public final BookListPresenter findBookListPresenter() {
        Iterator iterator = this.presenters.iterator();
        Object found = null;
        while (iterator.hasNext()) {
            Object presenter = iterator.next();
            if (presenter instanceof BookListPresenter) {
                found = presenter;
            }
        }
        // found stays null when nothing matched, and instanceof is false for null, so null is
        // returned.
        if (found instanceof BookListPresenter) {
            return (BookListPresenter) found;
        }
        return null;
    }

    public final LibraryPresenter findLibraryPresenter() {
        // Scans the whole set and keeps the last LibraryPresenter, which is the most recently
        // attached under insertion order.
        Iterator iterator = this.presenters.iterator();
        Object found = null;
        while (iterator.hasNext()) {
            Object presenter = iterator.next();
            if (presenter instanceof LibraryPresenter) {
                found = presenter;
            }
        }
        if (found instanceof LibraryPresenter) {
            return (LibraryPresenter) found;
        }
        return null;
    }

    public final void deleteSelectedBooks() {
        BookSelection current = this.selection;
        // Does nothing when no book is selected. Selection state is reset only if selection mode
        // is on, with the same steps as onViewModeChanged.
        if (current.selectedCount > 0L) {
            getDeleteBookInteractor().deleteBooks(current.selectedBookIds, current.pinned, true,
                    !getUserSettings().hidesHiddenBooks(), false, null, null);
            if (current.selectionMode) {
                current.selectionMode = false;
                current.selectedBookIds.clear();
                current.selectedCount = 0L;
                current.pinned = false;
                current.notifyChanged();
            }
        }
    }

    // Releases the shared instance and all subscriptions once the last presenter is gone.
    public final void detachPresenter(MvpPresenter presenter) {
        // remove returns false for a presenter that was never attached, so detaching an unknown
        // presenter changes nothing.
        if (this.presenters.remove(presenter) && this.presenters.isEmpty()) {
            synchronized (lock) {
                // The instance is cleared only if it still points here, so a newer coordinator
                // stored meanwhile is kept.
                if (instance == this) {
                    instance = null;
                }
            }
            // pendingLoad is not in disposables, so it needs its own cancellation before the bag
            // is emptied.
            cancelPendingLoad();
            this.disposables.disposeAll();
        }
    }
}
