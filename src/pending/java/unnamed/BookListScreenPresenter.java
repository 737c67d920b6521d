/*
 * Drives the library screen's books and shelves tabs. It resolves its collaborators from
 * App.services, keeps search text, sort order, view mode and selection state, and turns user
 * events into background queries whose results are observed on the main scheduler. Book loading
 * goes through loadBooks, which compares each request with the previous one to decide whether to
 * reset paging in searchTracker and cancel the in-flight load held in loadDisposable. View changes
 * are wrapped in action objects and handed to postUiTask. Subscriptions are collected in
 * disposables, except the page load and the tab's counts load, which sit in their own fields so
 * they can be replaced.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfDao;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.mvp.presenters.BookListPresenter;
import com.zalratec.books.mvp.presenters.LibraryPresenter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class BookListScreenPresenter implements PageCallback, SearchListener, ItemsConsumer, RefreshListener, IndexListener, SelectionListener {
   public static volatile BookListScreenPresenter instance;
   /**
    * Indexed by viewMode: 0 is the books tab, 1 the shelves tab; onViewModeChanged reports a
    * screen name only for those two values.
    */
   public static final String[] tabTitles = new String[]{"Книги", "Полки"};
   public static final Object LOCK = new Object();
   public boolean hasFilter;
   public String pendingSearchText;
   /**
    * lastQuery, lastSortMode and lastShelfFlag record the parameters of the last started load;
    * loadBooks compares against them to tell a new query from a request for the next page.
    */
   public String lastQuery;
   public BookSortOrder lastSortMode;
   /**
    * Stays null until the first load, which makes the first comparison in loadBooks come out as
    * changed.
    */
   public Boolean lastShelfFlag;
   public long timestamp;
   public int viewMode;
   public boolean searchInputMode;
   /**
    * The current book page load; non-null means a load is in flight, so loadBooks will not start
    * another unless forced, and cancelPendingLoad nulls it.
    */
   public CallbackObserver loadDisposable;
   /**
    * Counts load started by loadBookCounts; each new call disposes the previous one so only one
    * runs at a time.
    */
   public CallbackObserver libraryDisposable;
   /**
    * Looked up by the string keys "bookListPresenter" and "libraryPresenter"; getters return null
    * when the entry is absent or has another type.
    */
   public final WeakHashMap presenterCache = new WeakHashMap<>();
   public final CompositeDisposable disposables = new CompositeDisposable();
   /**
    * Selection state for the books list; this presenter is passed in as its listener.
    */
   public final PageState selectionState = new PageState(this);
   public final CharBuffer permissionHelper = new CharBuffer(this.selectionState, this);
   public final ConnectivityChecker uiExecutor = new ConnectivityChecker();
   public final Handler mainHandler;
   public final Handler searchHandler;
   public final Handler deferredHandler;
   public BookSortOrder sortMode;
   public String searchText;
   /**
    * -1 is the initial value.
    */
   public long pendingBookId;
   public final CursorState shelfStore;
   public final BookSyncUseCase bookRepository;
   public final ValueHolder downloadManager;
   public final Context appContext;
   public final BookLibrary bookManager;
   public final AnalyticsEvents statisticsHelper;
   public final ReaderPreferences userSettings;
   public final DownloadResultDispatcher bookDownloadInteractor;
   public final ReaderRepository asyncEventPublisher;
   public final BookRemover deleteBookInteractor;
   public final LibraryBookListInteractor libraryBookListInteractor;
   public final ShelfDataSource sessionManager;
   public final PresenterState analyticsTracker;
   public final ObjectWrapper imageLoader;
   public final CleanupCallback bookSelector;
   public final ElementStack searchTracker;
   public final boolean showSearchBar;
   /**
    * Position of the chosen shelf sort mode, set from preferences and by onItemSelected in the
    * shelves tab.
    */
   public int sortModeIndex;

   public BookListScreenPresenter() {
      // All three handlers post to the main looper; searchHandler is kept apart so updateSearchUi
      // can drop its pending callbacks without touching the other two.
      Looper mainLooper = Looper.getMainLooper();
      mainHandler = new Handler(mainLooper);
      Looper searchLooper = Looper.getMainLooper();
      this.searchHandler = new Handler(searchLooper);
      Looper deferredLooper = Looper.getMainLooper();
      deferredHandler = new Handler(deferredLooper);
      sortMode = BookSortOrder.BY_DATE_DESC;
      searchText = "";
      pendingBookId = -1L;
      // Every collaborator must be registered in App.services before this constructor runs, since
      // each field is taken with get() and cast.
      AppServices services = App.services;
      shelfStore = (CursorState) services.cursorState.get();
      bookRepository = (BookSyncUseCase) services.bookSyncUseCase.get();
      downloadManager = (ValueHolder) services.valueHolder.get();
      appContext = (Context) services.applicationContext.get();
      bookManager = (BookLibrary) services.bookLibrary.get();
      statisticsHelper = (AnalyticsEvents) services.analyticsEvents.get();
      userSettings = (ReaderPreferences) services.readerPreferences.get();
      bookDownloadInteractor = (DownloadResultDispatcher) services.downloadResultDispatcher.get();
      asyncEventPublisher = (ReaderRepository) services.readerRepository.get();
      deleteBookInteractor = (BookRemover) services.bookRemover.get();
      libraryBookListInteractor = (LibraryBookListInteractor) services.libraryBookListInteractor.get();
      sessionManager = (ShelfDataSource) services.shelfDataSource.get();
      analyticsTracker = (PresenterState) services.presenterState.get();
      Context context = appContext;
      imageLoader = new ObjectWrapper(context, 14);
      BookLibrary library = getBookManager();
      bookSelector = new CleanupCallback(3, library, this, false);
      Context trackerContext = appContext;
      searchTracker = new ElementStack(trackerContext);
      DownloadResultDispatcher dispatcher = bookDownloadInteractor;
      EventPublisher downloadEvents = dispatcher.downloadEventPublisher;
      // Six event streams are bound to PresenterListener with ids 0 to 5: download events, then
      // book, shelf, sync, progress and error events from the reader repository.
      subscribeEvents(downloadEvents, new PresenterListener(this, 0));
      ReaderRepository bookPublisher = getAsyncEventPublisher();
      PresenterListener bookListener = new PresenterListener(this, 1);
      subscribeEvents(bookPublisher.bookChanges, bookListener);
      ReaderRepository shelfPublisher = getAsyncEventPublisher();
      PresenterListener shelfListener = new PresenterListener(this, 2);
      subscribeEvents(shelfPublisher.shelfChanges, shelfListener);
      ReaderRepository syncPublisher = getAsyncEventPublisher();
      PresenterListener syncListener = new PresenterListener(this, 3);
      subscribeEvents(syncPublisher.syncEvents, syncListener);
      ReaderRepository progressPublisher = getAsyncEventPublisher();
      PresenterListener progressListener = new PresenterListener(this, 4);
      subscribeEvents(progressPublisher.progressEvents, progressListener);
      ReaderRepository errorPublisher = getAsyncEventPublisher();
      PresenterListener errorListener = new PresenterListener(this, 5);
      subscribeEvents(errorPublisher.errorEvents, errorListener);
      Context resourcesContext = appContext;
      // Read once here, this resource lets updateEmptyBookList keep the search bar visible even
      // when nothing has been found.
      showSearchBar = resourcesContext.getResources().getBoolean(R.bool.show_search_bar_in_empty_book_list_screen);
      // Replaces the BY_DATE_DESC default with the saved sort order.
      BookSortOrder savedSortMode = getUserSettings().loadBookListSortMode();
      sortMode = savedSortMode;
      sortModeIndex = StringUtils.enumIndex(getUserSettings().getShelfListSortMode());
      // Initial counts load with the flag fixed at true; later loads in loadBookCounts and
      // updateSelectionMode pass the negation of the auto-download preference.
      ScheduledFlow countsFlow = getLibraryBookListInteractor().load(true).subscribeOn(SchedulerHolder.io);
      Scheduler mainScheduler = MainSchedulers.main();
      Flow observedCounts = new ScheduledFlow(countsFlow, mainScheduler, 0);
      LibraryHandler countsHandler = new LibraryHandler(this, 4);
      disposables.add(observedCounts.subscribe(new FunctionAdapter(countsHandler, 26), new ErrorConsumer(4)));
   }

   public final void reloadBooks() {
      loadBooks(sortMode, searchText, true);
   }

   public final void publishShelfRecord(ShelfRecord record) {
      getBookManager().eventBus.bus.post(new ShelfAddEvent(record));
   }

   public final void observeShelves() {
      // Reads shelves from the shelf DAO on the io scheduler and hands the result to
      // LibraryHandler 5 on the main scheduler; loadBooks calls this on every load it starts.
      ShelfDao shelfDao = getLibraryBookListInteractor().bookLibrary.database.shelfDao;
      QueryCallable shelvesQuery = new QueryCallable(shelfDao, 1);
      ScheduledFlow shelvesFlow = new CallableFlow(shelvesQuery, 2).subscribeOn(SchedulerHolder.io);
      Scheduler mainScheduler = MainSchedulers.main();
      Flow observedShelves = new ScheduledFlow(shelvesFlow, mainScheduler, 0);
      LibraryHandler shelvesHandler = new LibraryHandler(this, 5);
      CallbackObserver subscription = observedShelves.subscribe(new FunctionAdapter(shelvesHandler, 23), new ErrorConsumer(1));
      disposables.add(subscription);
   }

   public final void postUiTask(Runnable task) {
      uiExecutor.post(task);
   }

   /**
    * Subscribes on io and observes on main; errors go to an EventSubscriber that receives both the
    * source observable and the listener. The subscriber joins disposables so it is released with
    * the presenter.
    */
   public final void subscribeEvents(Observable observable, Acceptor onNext) {
      Observable scheduled = observable.subscribeOn(SchedulerHolder.io).observeOn(MainSchedulers.main());
      ClassifierCheckAction nextAction = new ClassifierCheckAction(onNext, 17);
      FunctionAdapter nextAdapter = new FunctionAdapter(nextAction, 27);
      EventSubscriber errorAction = new EventSubscriber(this, observable, onNext);
      FunctionAdapter errorAdapter = new FunctionAdapter(errorAction, 28);
      ActionSubscriber subscriber = new ActionSubscriber(nextAdapter, errorAdapter);
      scheduled.subscribe(subscriber);
      disposables.add(subscriber);
   }

   public final void updateToolbarState() {
      // A filter wins over the tab: state 2 with a filter, 3 in a non-books tab, otherwise 1.
      boolean hasFilter = this.hasFilter;
      int state = 1;
      if (hasFilter) {
         state = 2;
      } else if (viewMode != 0) {
         state = 3;
      }
      postUiTask(new StatusAction(this, state, 0));
   }

   public final void updateSearchUi() {
      // Removing every callback also cancels the delayed ViewAction 5 posted by applySearchText
      // when it has not yet run.
      searchHandler.removeCallbacksAndMessages(null);
      boolean searchUiActive = selectionState.isLoading || searchInputMode || hasFilter;
      postUiTask(new ToolbarAction(this, searchUiActive, 0));
   }

   public final void updateSearchVisibility() {
      boolean visible = !selectionState.isLoading && !searchInputMode;
      postUiTask(new ToolbarAction(this, visible, 2));
   }

   public final void updateBanner() {
      ReaderPreferences settings = getUserSettings();
      boolean hideBanner = false;
      // The banner is hidden when the preference is set or search input is open; otherwise only
      // when a search query is present. Example: preference off, input closed, searchText ""
      // leaves hideBanner false.
      if (!settings.getBoolean("hide_banner_for_missing_books", false) && !searchInputMode) {
         String query = searchText;
         if (query != null && query.length() > 0) {
            hideBanner = true;
         }
      } else {
         hideBanner = true;
      }
      postUiTask(new ToolbarAction(this, hideBanner, 1));
   }

   public final void updateEmptyBookList() {
      boolean hasFilter = this.hasFilter;
      boolean visible = false;
      if (!hasFilter) {
         // noResults is 1 when resultCount is 0 or below. Example: no filter, resultCount 3 gives
         // noResults 0, so the view is shown even with showSearchBar false.
         int noResults = (searchTracker.resultCount > 0 ? 1 : 0) ^ 1;
         if (showSearchBar || noResults == 0) {
            visible = true;
         }
      }
      postUiTask(new ToolbarAction(this, visible, 3));
   }

   public final void applyShelfMap(Map map) {
      // A null or empty map is ignored entirely, including the current-book refresh.
      if (map != null && !map.isEmpty()) {
         postUiTask(new EventDispatch(this, map, 1));
         ReaderSession session = getBookManager().document;
         if (session != null) {
            BookInfo book = session.book;
            if (book != null) {
               // Keys are book ids and values page numbers; the open book's page is updated only
               // when the map has an entry for it.
               Integer pageNumber = (Integer) map.get(book.id);
               if (pageNumber != null) {
                  book.pageNumber = pageNumber;
               }
            }
         }
         refreshCurrentBook();
      }
   }

   @Override
   public final void refreshBooks() {
      loadBooks(sortMode, searchText, false);
   }

   /**
    * reloadBooks passes forceReload true, which always starts a load and records the screen name;
    * refreshBooks passes false.
    */
   public final void loadBooks(BookSortOrder sortOrder, String query, boolean forceReload) {
      boolean autoDownload = getUserSettings().isAutoBookDownload();
      boolean searching = true;
      // showAll is the inverse of the auto-download preference and takes part in both the change
      // check and the query.
      boolean showAll = !autoDownload;
      String previousQuery = lastQuery;
      // True when query, sort order and visibility flag match the previous load
      boolean unchanged;
      // Two nulls count as equal and a null against a value as different, for both the query and
      // the sort order.
      if (query == null && previousQuery == null ? true : query != null && previousQuery != null ? query.equals(previousQuery) : false) {
         BookSortOrder previousSortMode = this.lastSortMode;
         if (sortOrder == null && previousSortMode == null ? true : sortOrder != null && previousSortMode != null ? sortOrder.equals(previousSortMode) : false) {
            Boolean showAllFlag = showAll;
            Boolean previousFlag = this.lastShelfFlag;
            if (previousFlag == null ? false : showAllFlag.equals(previousFlag)) {
               unchanged = true;
            } else {
               unchanged = false;
            }
         } else {
            unchanged = false;
         }
      } else {
         unchanged = false;
      }
      ElementStack tracker = this.searchTracker;
      // A new query, sort order or flag restarts paging from offset 0 and cancels the old load so
      // its late result cannot land on the new list.
      if (!unchanged || forceReload) {
         String screenName;
         if (query != null && query.length() > 0) {
            screenName = "Результаты поиска";
         } else {
            screenName = "Книги";
         }
         if (forceReload) {
            getStatisticsHelper();
            AnalyticsEvents.rememberScreen(screenName);
         }
         postUiTask(new SearchTitleAction(this, 28, screenName));
         tracker.pageOffset = 0;
         tracker.loaded = false;
         cancelPendingLoad();
      }
      if (loadDisposable == null && !tracker.loaded || forceReload) {
         // Taken before buildLoadPlan, so it reflects the offset at the moment this load was
         // decided.
         boolean firstPage = tracker.pageOffset == 0;
         lastQuery = query;
         this.lastSortMode = sortOrder;
         this.lastShelfFlag = showAll;
         LoadPlan plan = tracker.buildLoadPlan(forceReload, unchanged);
         postUiTask(new ViewAction(this, 3));
         observeShelves();
         BookLibrary library = getLibraryBookListInteractor().bookLibrary;
         // Books are queried on io with the plan's limit and offset, mapped by BookQueryMapper and
         // then by LibraryHandler 1, and observed on main; results go to LoadSuccessHandler,
         // errors to LibraryHandler 2.
         BookQueryCallable booksQuery = new BookQueryCallable(library, plan.limit, plan.offset, sortOrder, query, showAll);
         CallableFlow booksFlow = new CallableFlow(booksQuery, 2);
         BookQueryMapper mapper = new BookQueryMapper(this, plan, sortOrder, query, showAll);
         FunctionAdapter mapAdapter = new FunctionAdapter(mapper, 18);
         MappedFlow mappedBooks = new MappedFlow(booksFlow, mapAdapter, 0);
         LibraryHandler loadedHandler = new LibraryHandler(this, 1);
         FunctionAdapter loadedAdapter = new FunctionAdapter(loadedHandler, 19);
         ScheduledFlow scheduledBooks = new MappedFlow(mappedBooks, loadedAdapter, 0).subscribeOn(SchedulerHolder.io);
         Scheduler mainScheduler = MainSchedulers.main();
         Flow observedBooks = new ScheduledFlow(scheduledBooks, mainScheduler, 0);
         LoadSuccessHandler successHandler = new LoadSuccessHandler(this, sortOrder, query, firstPage);
         FunctionAdapter successAdapter = new FunctionAdapter(successHandler, 20);
         LibraryHandler errorHandler = new LibraryHandler(this, 2);
         loadDisposable = observedBooks.subscribe(successAdapter, new FunctionAdapter(errorHandler, 21));
         // searching is always true here, so hasQuery just means the query is non-empty.
         boolean hasQuery = query == null || query.length() <= 0 ? false : searching;
         postUiTask(new ViewStateUpdater(this, false, hasQuery, false));
         updateSearchUi();
         updateEmptyBookList();
      }
   }

   @Override
   public final void openBook(BookInfo book) {
      String query = searchText;
      BookSortOrder currentSortMode = this.sortMode;
      postUiTask(new BookViewAction(this, book, 0));
      // With an active search, the open is reported as a search result together with the query and
      // book title; otherwise it is reported with the catalog sort name.
      if (query != null && query.length() > 0) {
         getStatisticsHelper();
         AnalyticsEvents.trackReadingEntry("Поиск");
         getStatisticsHelper();
         AnalyticsEvents.trackSearchResultAction("Чтение книги");
         getStatisticsHelper();
         AnalyticsEvents.reportEvent("Поиск по библиотеке", query, book.getTitle());
      } else {
         getStatisticsHelper();
         // sortOptions is indexed by ordinal, so it is read only for ordinals below 5; other sort
         // orders send no reading event.
         if (currentSortMode.ordinal() < 5) {
            AnalyticsEvents.trackReadingEntry("Каталог с сортировкой "
                    + AnalyticsEvents.sortOptions[currentSortMode.ordinal()]);
         } else {
            currentSortMode.toString();
         }
      }
   }

   public final ReaderRepository getAsyncEventPublisher() {
      return asyncEventPublisher;
   }

   public final BookListPresenter getBookListPresenter() {
      Object presenter = presenterCache.get("bookListPresenter");
      return presenter instanceof BookListPresenter ? (BookListPresenter) presenter : null;
   }

   @Override
   public final void onChanged(Set selectedBookIds) {
      // An empty set does nothing. A single id that resolves to a book opens that book view;
      // several ids, or one id with no book, show the toggle view instead. Example: {42} with book
      // 42 missing gives found 0, so ToggleAction runs.
      boolean empty = selectedBookIds.isEmpty();
      int found = 1;
      if (!empty) {
         int handled;
         if (selectedBookIds.size() == 1) {
            handled = 1;
         } else {
            handled = 0;
         }
         if (handled != 0) {
            long bookId = ((Number) selectedBookIds.iterator().next()).longValue();
            BookInfo book = getBookManager().findBook(bookId, false);
            if (book != null) {
               postUiTask(new BookViewAction(this, book, 3));
            } else {
               found = 0;
            }
            handled = found;
         }
         if (handled == 0) {
            postUiTask(new ToggleAction(this, selectedBookIds, 1));
         }
      }
   }

   @Override
   public final void onItemsCounted(int regularCount, int specialCount) {
      // Regular and special items are summed into one count on the tracker.
      searchTracker.itemCount = regularCount + specialCount;
   }

   @Override
   public final void clear() {
      postUiTask(new ViewAction(this, 4));
   }

   @Override
   public final void onItemSelected(int itemId) {
      int mode = this.viewMode;
      // In the shelves tab the item is a shelf sort index and is broadcast on the event bus; in
      // the books tab it is a BookSortOrder ordinal.
      if (mode == 1) {
         sortModeIndex = itemId;
         getBookManager().eventBus.bus.post(new SortModeEvent(sortModeIndex, sortMode));
      } else if (mode == 0) {
         BookSortOrder[] sortOrders = BookSortOrder.values();
         // Indices beyond the enum and the already active order are ignored, so reselecting the
         // same sort does not reload.
         if (itemId < sortOrders.length && sortMode.ordinal() != itemId) {
            BookSortOrder selected = sortOrders[itemId];
            ReaderPreferences settings = getUserSettings();
            int ordinal = selected.ordinal();
            // The preference is stored before the reload, so the new order survives a restart even
            // if loading fails.
            settings.prefs.putIntPreference(ordinal, "book_list_sort_mode");
            sortMode = selected;
            reloadBooks();
         }
      }
   }

   @Override
   public final void onSelectionChanged(boolean loading, Set selectedBookIds, boolean visible) {
      // Only the visible flag is used; the loading flag and ids are read from selectionState by
      // the helpers.
      updateSelectionMode(visible);
      updateSearchVisibility();
      updateSearchUi();
   }

   public final BookLibrary getBookManager() {
      return bookManager;
   }

   public final BookRemover getDeleteBookInteractor() {
      return deleteBookInteractor;
   }

   public final LibraryBookListInteractor getLibraryBookListInteractor() {
      return libraryBookListInteractor;
   }

   public final LibraryPresenter getLibraryPresenter() {
      Object presenter = presenterCache.get("libraryPresenter");
      return presenter instanceof LibraryPresenter ? (LibraryPresenter) presenter : null;
   }

   public final AnalyticsEvents getStatisticsHelper() {
      return statisticsHelper;
   }

   @Override
   public final void onCancelSearchTextInputModeClicked() {}

   @Override
   public final void onClearSearchQueryClicked(String enteredText) {
      String query = searchText;
      // Logs the query as a successful search only when text was entered, results exist and the
      // current query is non-empty.
      if (enteredText.length() > 0 && searchTracker.resultCount > 0 && query != null && query.length() > 0) {
         getStatisticsHelper();
         AnalyticsEvents.trackSearch(query, true);
      }
   }

   @Override
   public final void onSearchTextInputModeCancelled(String enteredText) {
      applySearchText(enteredText, false);
   }

   @Override
   public final void onTextSearched(String text) {
      // Repeating the same text does nothing; a new text is posted on the event bus for the
      // shelves side and then forces a reload.
      if (!text.equals(searchText)) {
         searchText = text;
         getBookManager().eventBus.bus.post(new ShelfSearchQuery(text));
         reloadBooks();
      }
   }

   public final ReaderPreferences getUserSettings() {
      return userSettings;
   }

   public final void observeSelectedBooks() {
      PageState state = this.selectionState;
      boolean visible = state.isVisible;
      CleanupCallback selector = this.bookSelector;
      HashSet selectedIds = state.pendingPages;
      ExtractorState task;
      // When the selection state is visible, the task's last flag follows the auto-download
      // preference; otherwise the flags are fixed. The task runs on io and completion and failure
      // go to ErrorConsumer 6 and 5.
      if (visible) {
         boolean showAll = !getUserSettings().isAutoBookDownload();
         SelectedBooksTask selection = new SelectedBooksTask(selector, true, selectedIds, showAll, false);
         task = new DeferredBilling(selection, 2);
      } else {
         SelectedBooksTask selection = new SelectedBooksTask(selector, false, selectedIds, true, true);
         task = new DeferredBilling(selection, 2);
      }
      ExtractorState scheduledTask = task.subscribeOn(SchedulerHolder.io);
      ErrorConsumer onDone = new ErrorConsumer(5);
      ErrorConsumer onFailure = new ErrorConsumer(6);
      ResultHandler handler = new ResultHandler(onFailure, onDone);
      scheduledTask.subscribe(handler);
      this.disposables.add(handler);
   }

   public final void deleteSelectedBooks() {
      PageState state = this.selectionState;
      // Nothing happens unless the selection position is above zero; the deletion is started
      // before selection mode is reset.
      if (state.position > 0L) {
         getDeleteBookInteractor().startDeletion(state.pendingPages, state.isVisible, true, !getUserSettings().isAutoBookDownload(), false, null, null);
         // Selection mode is left by clearing ids, position and visibility together, then
         // notifying the listener so the view follows.
         if (state.isLoading) {
            state.isLoading = false;
            state.pendingPages.clear();
            state.position = 0L;
            state.isVisible = false;
            state.notifyListener();
         }
      }
   }

   public final void applySearchText(String text, boolean inputMode) {
      this.searchInputMode = inputMode;
      // Opening input mode only refreshes search widgets; closing it schedules ViewAction 5 after
      // 100 ms on searchHandler, which a later updateSearchUi call cancels.
      if (inputMode) {
         updateSearchUi();
         updateSearchVisibility();
      } else {
         searchHandler.postDelayed(new ViewAction(this, 5), 100L);
         if (text.length() > 0) {
            String query = searchText;
            // Closing input on the already applied query logs the search and clears
            // pendingSearchText; any other non-empty text is kept as pending; empty text leaves it
            // as it was.
            if (text.equals(query)) {
               ElementStack tracker = this.searchTracker;
               if (tracker.resultCount > 0) {
                  getStatisticsHelper();
                  AnalyticsEvents.trackSearch(query, tracker.resultCount > 0);
               }
               text = null;
            }
            this.pendingSearchText = text;
         }
         updateSearchVisibility();
      }
      updateBanner();
   }

   public final void onShelfAdded(ShelfRecord shelf) {
      // Published even when shelf is null; only the analytics require a shelf.
      publishShelfRecord(shelf);
      if (shelf != null) {
         getStatisticsHelper();
         AnalyticsEvents.reportEvent("Добавление полки", "Название", shelf.getName());
         AnalyticsEvents.reportEvent("Добавление полки", "Место", "Из библиотеки");
      }
      // Outside the shelves tab the view is told about the new shelf and the toolbar state is
      // recomputed.
      if (viewMode != 1) {
         postUiTask(new ViewAction(this, 16));
         updateToolbarState();
      }
   }

   public final void onViewModeChanged(int viewMode) {
      this.viewMode = viewMode;
      if (viewMode == 0) {
         postUiTask(new ViewAction(this, 12));
      } else if (viewMode == 1) {
         postUiTask(new ViewAction(this, 13));
      }
      updateToolbarState();
      updateEmptyBookList();
      // Leaving the books tab ends selection mode; loadBookCounts acts only in that tab.
      if (selectionState.isLoading && this.viewMode != 0) {
         selectionState.isLoading = false;
         selectionState.setPosition(0L, false);
      }
      int currentMode = this.viewMode;
      // tabTitles has two entries, so only view modes 0 and 1 are reported.
      if (currentMode >= 0 && currentMode < 2) {
         getStatisticsHelper();
         AnalyticsEvents.rememberScreen(tabTitles[this.viewMode]);
      }
   }

   public final void loadBookCounts() {
      // Acts only in the books tab; the previous counts subscription is disposed first so two
      // loads never report at once.
      if (viewMode == 0) {
         CallbackObserver previous = this.libraryDisposable;
         if (previous != null && !previous.isDisposed()) {
            Disposables.dispose(previous);
         }
         ScheduledFlow countsFlow = getLibraryBookListInteractor().load(!getUserSettings().isAutoBookDownload()).subscribeOn(SchedulerHolder.io);
         Scheduler mainScheduler = MainSchedulers.main();
         Flow observedCounts = new ScheduledFlow(countsFlow, mainScheduler, 0);
         LibraryHandler countsHandler = new LibraryHandler(this, 6);
         this.libraryDisposable = observedCounts.subscribe(new FunctionAdapter(countsHandler, 25), new ErrorConsumer(3));
      }
   }

   public final void requestStoragePermission(androidx.fragment.app.m fragment, Boolean needStoragePermission) {
      boolean open = true;
      CharBuffer helper = CharBuffer.of(fragment);
      PermissionGroup permission = PermissionGroup.STORAGE_FULL;
      if (helper.hasPermission(permission)) {
         // A null flag counts as false, so the file manager opens its extra mode only when the
         // caller passes TRUE.
         boolean openManager = needStoragePermission == null || !needStoragePermission.booleanValue() ? false : open;
         postUiTask(new ToolbarAction(openManager, this));
         getStatisticsHelper();
         AnalyticsEvents.rememberScreen("Встроенный файловый менеджер");
      } else {
         // Without the storage permission, a request with an explanation is shown on main, and its
         // result reaches ReaderLambda 8 together with the original flag.
         Observable request = CharBuffer.of(fragment).requestWithRationale(false, fragment.getString(R.string.msg_request_read_sd_explanation_init), permission).subscribeOn(MainSchedulers.main());
         ReaderLambda resultHandler = new ReaderLambda(this, 8, needStoragePermission);
         FunctionAdapter resultAdapter = new FunctionAdapter(resultHandler, 29);
         ErrorConsumer errorConsumer = new ErrorConsumer(7);
         ActionSubscriber subscriber = new ActionSubscriber(resultAdapter, errorConsumer);
         request.subscribe(subscriber);
         this.disposables.add(subscriber);
      }
   }

   public final void cancelPendingLoad() {
      CallbackObserver pending = this.loadDisposable;
      if (pending != null) {
         if (!pending.isDisposed()) {
            Disposables.dispose(pending);
         }
         // Nulling the field is what lets the next loadBooks call start a load without forcing it.
         this.loadDisposable = null;
      }
   }

   public final void refreshCurrentBook() {
      BookInfo book = getBookManager().getLastActionBook();
      if (book != null) {
         updateSearchUi();
      }
      // Posted even when there is no last book, so the view can also reflect that case.
      postUiTask(new BookViewAction(this, book, 1));
      updateSearchVisibility();
   }

   public final void updateSelectionMode(Boolean visible) {
      PageState state = this.selectionState;
      boolean active = state.isLoading;
      if (active) {
         postUiTask(new ViewAction(this, 6));
      }
      boolean showVisible;
      // A null argument falls back to the stored visibility.
      if (visible != null) {
         showVisible = visible;
      } else {
         showVisible = state.isVisible;
      }
      postUiTask(new SelectionAction(this, active, showVisible));
      // In selection mode the selected ids are shown and counts are reloaded; SelectedBooksHandler
      // receives the ids and visibility with the result.
      if (active) {
         HashSet selectedIds = state.pendingPages;
         postUiTask(new ToggleAction(this, selectedIds, 0));
         ScheduledFlow countsFlow = getLibraryBookListInteractor().load(!getUserSettings().isAutoBookDownload()).subscribeOn(SchedulerHolder.io);
         Scheduler mainScheduler = MainSchedulers.main();
         Flow observedCounts = new ScheduledFlow(countsFlow, mainScheduler, 0);
         SelectedBooksHandler handler = new SelectedBooksHandler(this, selectedIds, showVisible);
         CallbackObserver subscription = observedCounts.subscribe(new FunctionAdapter(handler, 24), new ErrorConsumer(2));
         this.disposables.add(subscription);
      }
   }
}
