/*
 * Coordinates the library screen for two Moxy presenters, a library presenter and a book-list
 * presenter, which register under their tags and share one controller from getInstance. The
 * controller holds the screen state: sort modes, search query, selected tab, FAB menu and edit
 * mode. It turns clicks, scrolls and app-wide events into calls on the views' viewState, posted
 * through executeInMainThread. Book pages come from LibraryBookListInteractor: local books first,
 * and for a search, server books fill the rest of the page. Registration comes first, first attach
 * loads the list, and destroying the last presenter tears everything down.
 */
package com.zalratec.books.mvp.presenters

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.collection.LongSparseArray
import com.zalratec.books.App
import com.zalratec.books.R
import com.zalratec.books.cloud.SyncEventType
import com.zalratec.books.common.IAsyncEventPublisher
import com.zalratec.books.common.events.bookupdate.AfterMarkAsDeletedBookUpdateEvent
import com.zalratec.books.common.events.bookupdate.AuthorUpdateEvent
import com.zalratec.books.common.events.bookupdate.BookUpdateEvent
import com.zalratec.books.common.events.bookupdate.LastActionDateUpdateEvent
import com.zalratec.books.common.events.bookupdate.ReadProgressUpdateEvent
import com.zalratec.books.common.events.bookupdate.ShelfBookLinkUpdateEvent
import com.zalratec.books.common.events.bookupdate.TitleUpdateEvent
import com.zalratec.books.common.events.finished.FinishBookEvent
import com.zalratec.books.common.Optional
import com.zalratec.books.common.events.missingbooks.BookBecomesExistingEvent
import com.zalratec.books.common.events.missingbooks.BookBecomesMissedEvent
import com.zalratec.books.common.events.missingbooks.MissingBooksSearchFinishedEvent
import com.zalratec.books.common.events.missingbooks.MissingFilesSearchEvent
import com.zalratec.books.common.events.shelfupdate.ShelfReloadEvent
import com.zalratec.books.common.events.shelfupdate.ShelfSearchEvent
import com.zalratec.books.common.events.shelfupdate.ShelfSortEvent
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEventType
import com.zalratec.books.common.rxpermissions.ApplicationPermissions
import com.zalratec.books.common.rxpermissions.PermissionsRequestResult
import com.zalratec.books.common.rxpermissions.RxPermissionHelper
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.data.book.BookListSortMode
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.db.ShelfRecord
import com.zalratec.books.data.db.synchronization.FullSyncResult
import com.zalratec.books.data.shelf.ShelvesManager
import com.zalratec.books.gui.fragments.BookCloudFileStatus
import com.zalratec.books.gui.views.menu.MultiSelectItemMode
import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController
import com.zalratec.books.gui.views.viewcontroller.SortListPanelController
import com.zalratec.books.interactors.LibraryBookListInteractor
import com.zalratec.books.interactors.ReaderController
import com.zalratec.books.interactors.actions.AddBooksToShelfInteractor
import com.zalratec.books.interactors.actions.BookDownloadEvent
import com.zalratec.books.interactors.actions.BookDownloadInteractor
import com.zalratec.books.interactors.actions.BookDownloadMessageEvent
import com.zalratec.books.interactors.actions.BookDownloadProgressUpdateEvent
import com.zalratec.books.interactors.actions.BookDownloadPropertiesUpdateEvent
import com.zalratec.books.interactors.actions.BookListItemClickInteractor
import com.zalratec.books.interactors.actions.BookListMultiSelectInteractor
import com.zalratec.books.interactors.actions.BookShelvesInteractor
import com.zalratec.books.interactors.actions.FinishedBooksShelfInteractor
import com.zalratec.books.interactors.actions.IBookItemClickCallback
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor
import com.zalratec.books.utils.FirstRevealContentManager
import com.zalratec.books.utils.HolidayFeaturesManager
import com.zalratec.books.utils.LocaleHelper
import com.zalratec.books.utils.StatisticsHelper
import com.zalratec.books.utils.SystemUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import moxy.MvpPresenter
import moxy.MvpView
import java.util.WeakHashMap
import javax.annotation.Nonnegative
import javax.inject.Inject

/**
 * Implements the callbacks of the click, multi-select, add-to-shelf, search panel, sort panel and
 * scroll components, so each of them reports back to this one object. The constructor is used only
 * by getInstance in this class's own code.
 */
class LibraryPresenterController : IBookItemClickCallback,
    BookListMultiSelectInteractor.BookListMultiSelectListener,
    AddBooksToShelfInteractor.IAddBooksToShelfDelegate,
    SearchPanelController.ISearchPanelDelegate,
    SortListPanelController.ISortListPanelDelegate,
    BookPaginatorViewController.IBookListScrollListener {

  @Inject
  lateinit var userSettings: UserSettings

  @Inject
  lateinit var libraryBookListInteractor: LibraryBookListInteractor

  @Inject
  lateinit var bookShelvesInteractor: BookShelvesInteractor

  @Inject
  lateinit var finishedBooksShelfInteractor: FinishedBooksShelfInteractor

  @Inject
  lateinit var shelvesManager: ShelvesManager

  @Inject
  lateinit var appContext: Context

  @Inject
  lateinit var bookManager: BookManager

  @Inject
  lateinit var asyncEventPublisher: IAsyncEventPublisher

  @Inject
  lateinit var bookDownloadInteractor: BookDownloadInteractor

  @Inject
  lateinit var readerController: ReaderController

  @Inject
  lateinit var deleteBookInteractor: DeleteBookInteractor

  @Inject
  lateinit var firstRevealContentManager: FirstRevealContentManager

  @Inject
  lateinit var statisticsHelper: StatisticsHelper

  /**
   * Holds each presenter under its class's tag, so at most one presenter of each kind is
   * registered. An empty map makes onPresenterDestroy tear the controller down. WeakHashMap holds
   * its keys weakly.
   */
  private val presenters = WeakHashMap<String, MvpPresenter<out MvpView>>()
  /**
   * Collects the long-lived subscriptions: event streams, count queries, dialog openings and
   * permission requests. It is cleared only when the last presenter is destroyed.
   */
  private val disposables = CompositeDisposable()

  /**
   * Gets this controller before injection has run, as its listener. Selection changes come back in
   * applyNewSelectionForListViews.
   */
  private val multiSelectInteractor = BookListMultiSelectInteractor(this)
  /**
   * Is given the same multi-select interactor, so clicks and long clicks act on one selection. It
   * also gets this controller as IBookItemClickCallback (openBook, onNonExistingBookClick).
   */
  private val bookListItemClickInteractor = BookListItemClickInteractor(multiSelectInteractor, this)

  private val systemUtils = SystemUtils()
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Kept apart from uiHandler because each is cleared with removeCallbacksAndMessages(null), which
   * drops every pending message of that handler. With one shared handler, a FAB update would also
   * cancel the delayed snackbar dismissal.
   */
  private val floatingButtonHandler = Handler(Looper.getMainLooper())
  private val uiHandler = Handler(Looper.getMainLooper())
  /**
   * Non-null while a page load is running. loadBooks uses this to skip a second non-forced load,
   * and both result callbacks and cancelBooksLoading set it back to null.
   */
  private var booksLoadDisposable: Disposable? = null
  /**
   * Shared by the select-all and edit-mode toggle count queries. Each new query disposes the
   * previous one, so only the latest count result is applied.
   */
  private var selectAllDisposable: Disposable? = null
  /**
   * Used only until init loads the saved sort mode from userSettings.
   */
  private var bookListSortMode = BookListSortMode.BY_DATE_DESC
  /**
   * Ordinal of the shelf sort mode. It also serves as the selected index in the
   * shelf_list_sort_modes spinner.
   */
  private var shelfSortModeIndex = 0
  private var searchModeEnabled: Boolean = false
  private var selectedTab = 0
  /**
   * The query currently applied to the list. Every check uses isNullOrEmpty, so null and the empty
   * string both mean no search.
   */
  private var searchQuery: String? = ""
  /**
   * Search text entered but not yet logged. It is logged and cleared once a page for the same
   * query has loaded.
   */
  private var searchQueryToLog: String? = null
  /**
   * While true, the FAB is hidden, the add-book item is HIDDEN, and updateBookListVisibility
   * reports false.
   */
  private var fabMenuOpen = false
  private var lastOpenedBookId = -1L
  private lateinit var localeHelper: LocaleHelper
  private lateinit var addBooksToShelfInteractor: AddBooksToShelfInteractor
  private lateinit var paginationStateController: BookListPaginationStateController

  /**
   * The parameters of the last started page load, compared in loadBooks. All three start as null,
   * so the first call never counts as the same parameters.
   */
  private var lastLoadedSearchQuery: String? = null
  private var lastSortMode: BookListSortMode? = null
  private var lastAutoDownloadFlag: Boolean? = null

  /**
   * Read once from a resource in init. When false, an empty last load turns the last-read block
   * off in updateBookListVisibility.
   */
  private var showSearchBarInEmptyList = false

  /**
   * Injection must come first, because every following step reads injected fields.
   */
  init {
    App.components.inject(this)
    localeHelper = LocaleHelper(appContext)

    addBooksToShelfInteractor = AddBooksToShelfInteractor(bookManager, this)

    paginationStateController = BookListPaginationStateController(appContext)

    // Download messages go to the library view. File property and progress updates go to the
    // book-list view, which patches the affected rows.
    subscribeToEvents(bookDownloadInteractor.downloadEventPublisher, Consumer<BookDownloadEvent> { event ->
      when (event) {
        is BookDownloadMessageEvent -> getLibraryPresenter()?.viewState?.showMessage(event.msgResourceId, event.isShortDuration)
        is BookDownloadPropertiesUpdateEvent -> getBookListPresenter()?.viewState?.onCloudBookFilePropertiesUpdated(event.bookInfo)
        is BookDownloadProgressUpdateEvent -> getBookListPresenter()?.viewState?.onBookDownloadsProgressUpdated(event.booksWithUpdate)
      }
    })
    // READ_PROGRESS_FINISHED patches read positions in place. SUCCESS does a full refresh only
    // when the sync changed something, and auto-download events reload the list. Running out of
    // drive space reports the sync error with true; other errors report it with false.
    subscribeToEvents(asyncEventPublisher.syncEventPublisher, Consumer<FullSyncResult> { result ->
      when (result.syncEventType) {
        SyncEventType.READ_PROGRESS_FINISHED -> onReadProgressUpdated(result.bookIdsWithReadProgressChange)
        SyncEventType.SUCCESS -> if (result.isHasAnyChanges) refreshAll()
        SyncEventType.AUTO_DOWNLOAD_BOOK_DOWNLOADED, SyncEventType.AUTO_DOWNLOAD_FINISHED -> reloadBookList()
        SyncEventType.DRIVE_SPACE_EXCEED_ERROR -> getLibraryPresenter()?.viewState?.onSyncError(true)
        SyncEventType.ERROR, SyncEventType.NETWORK_ERROR -> getLibraryPresenter()?.viewState?.onSyncError(false)
        else -> {}
      }
    })
    // Reload, sort and search events are the ones this controller sends to the shelves itself.
    subscribeToEvents(asyncEventPublisher.shelfEventPublisher, Consumer<ShelfUpdateEvent> { event ->
      when (event.getShelfUpdateEventType()) {
        // A shelf becoming visible or hidden, or a shelf being deleted, can change which books the
        // list shows, so the list is reloaded. All other shelf event types are ignored here.
        ShelfUpdateEventType.VISIBILITY_CHANGED, ShelfUpdateEventType.SHELF_DELETED -> reloadBookList()
        else -> {}
      }
    })
    // Any finished-book event reloads the list, whatever book it carries.
    subscribeToEvents(asyncEventPublisher.finishedBookEventPublisher, Consumer<FinishBookEvent> { reloadBookList() })
    // Title and author changes patch one row without a reload. A last-action-date change reloads
    // only when forced or when that date is the sort key. A shelf link change reloads only when a
    // hidden shelf is involved. Any other book event does a full refresh.
    subscribeToEvents(asyncEventPublisher.booksEventPublisher, Consumer<BookUpdateEvent> { event ->
      when (event) {
        is TitleUpdateEvent -> getBookListPresenter()?.viewState?.updateBookTitle(event.bookId, event.newTitle)
        is AuthorUpdateEvent -> getBookListPresenter()?.viewState?.updateBookAuthors(event.bookId, event.newAuthors)
        is ReadProgressUpdateEvent -> onReadProgressUpdated(mapOf(event.bookId to event.newReadProgress))
        is LastActionDateUpdateEvent ->
          if (event.forceReloadBookList || bookListSortMode == BookListSortMode.BY_LAST_ACTION_DATE) reloadBookList()
        is ShelfBookLinkUpdateEvent -> if (event.updateInfo.any { it.isShelfHidden }) reloadBookList()
        // The marked books leave the list, and the undo snackbar stays for the 5 s the deletion
        // waits; resetPendingUi drops the pending dismissal.
        is AfterMarkAsDeletedBookUpdateEvent -> {
          refreshAll()
          // Clearing uiHandler first drops a dismissal still pending from an earlier deletion. The
          // new 5000 ms post alone then decides when the snackbar hides.
          uiHandler.removeCallbacksAndMessages(null)
          systemUtils.executeInMainThread(Runnable { getBookListPresenter()?.viewState?.showDeleteSnackBar(true, event.markedAsDeletedBooksIds.size) })
          uiHandler.postDelayed({ getBookListPresenter()?.viewState?.showDeleteSnackBar(false, 0) }, 5000L)
        }
        else -> refreshAll()
      }
    })
    // Found and missing books are patched row by row. When the missing-files search finishes, the
    // banner count is queried again.
    subscribeToEvents(asyncEventPublisher.missingBooksEventsSubject, Consumer<MissingFilesSearchEvent> { event ->
      when (event) {
        is BookBecomesExistingEvent -> getBookListPresenter()?.viewState?.apply {
          // A book found again gets both its exist flag and its new path, so the row reflects the
          // file's current location.
          updateBookExistState(event.bookId, true)
          updateBookPath(event.bookId, event.newPath)
        }
        is BookBecomesMissedEvent -> getBookListPresenter()?.viewState?.updateBookExistState(event.bookId, false)
        is MissingBooksSearchFinishedEvent -> updateMissingBooksBanner()
      }
    })

    // Read once here and kept for the controller's lifetime.
    showSearchBarInEmptyList =
      appContext.resources.getBoolean(R.bool.show_search_bar_in_empty_book_list_screen)

    // Both saved sort modes are restored before any list load, so the first reloadBookList uses
    // the saved mode.
    bookListSortMode = userSettings.loadBookListSortMode()
    shelfSortModeIndex = userSettings.loadShelfListSortMode().ordinal

    // Enables the last-read block only when the count query, made with the flag true, returns more
    // than zero. Errors are ignored, which leaves the block as it was.
    disposables.add(
      libraryBookListInteractor
        .loadBooksCount(true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          Consumer<Long> { count -> getLibraryPresenter()?.viewState?.setLastReadBookBlockEnabled(count > 0) },
          Consumer<Any> { }
        )
    )
  }

  /**
   * Forced, so loadBooks resets pagination, cancels a running load and starts again with the
   * current sort mode and query.
   */
  @MainThread
  fun reloadBookList() {
    loadBooks(bookListSortMode, searchQuery, true)
  }

  /**
   * A changed parameter or a forced call resets the title, the pagination state and any running
   * load. A page is then requested only if no load is running and more pages remain, or if the
   * call is forced. For example, a scroll-triggered call made while a page is still loading does
   * nothing. Results arrive on the main thread and update pagination, the list view, the empty
   * panel and pending search logging.
   */
  fun loadBooks(
    sortMode: BookListSortMode,
    searchQuery: String?,
    isForceReloading: Boolean
  ) {
    // Stored inverted. The auto-download value compared and saved below is this negated setting,
    // and the same negation is passed to the interactor.
    val isBookAutomaticDownloadDisabled = !userSettings.loadIsBookAutoDownloadEnabled()

    // When the parameters are the same as for the previous load, only the next page is loaded
    // and the pagination state is kept
    val isSameSearchQuery = areEqualNullable(searchQuery, lastLoadedSearchQuery)
    // areEqualNullable gives the same result as ==, so two nulls count as equal.
    val isSameSortMode = areEqualNullable(sortMode, lastSortMode)
    val isSameAutoDownloadFlag = areEqualNullable(isBookAutomaticDownloadDisabled, lastAutoDownloadFlag)
    // For example, successive scroll calls with the same query and sort mode give true, so only
    // the next page is fetched and the loaded pages are kept.
    val isSameParametersAsLastTime = isSameSearchQuery && isSameSortMode && isSameAutoDownloadFlag

    if (!isSameParametersAsLastTime || isForceReloading) {
      val listTitle = if (!searchQuery.isNullOrEmpty()) {
        // Show the Search Results title when given search query is not empty
        "Результаты поиска"
      } else {
        // Otherwise show the default title
        "Книги"
      }

      // Only forced calls log the screen. A parameter change reached through a non-forced call
      // updates the title without logging it.
      if (isForceReloading) {
        statisticsHelper.logCurrentScreen(listTitle)
      }

      systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.updateCurrentScreenName(listTitle) })
      // Pagination is reset, and then the running load is disposed. Disposing it means its result
      // can no longer append to the restarted list.
      paginationStateController.onListReloading()
      cancelBooksLoading()
    }

    // && binds tighter than ||, so a forced call starts a load even when one is running or no more
    // pages remain. A non-forced call needs both an idle loader and canLoadMore.
    if (booksLoadDisposable == null && paginationStateController.canLoadMore() || isForceReloading) {
      // Read before the page result advances the pagination state. It tells the view whether this
      // page starts a new list.
      val isFirstPage = paginationStateController.currentPageNumber == 0

      // Saved when the request starts, so the next comparison sees these values even if this load
      // fails.
      lastLoadedSearchQuery = searchQuery
      lastSortMode = sortMode
      lastAutoDownloadFlag = isBookAutomaticDownloadDisabled
      // Gets both the forced flag and the same-parameters result, which decide the offset and
      // limit of this page.
      val pageLimitOffset = paginationStateController.getLimitOffsetForQuery(
        isForceReloading,
        isSameParametersAsLastTime
      )
      systemUtils.executeInMainThread(Runnable { getBookListPresenter()?.viewState?.showBookListProgressIndicator(true) })
      // Queries the missing-books count again with every page request, so the banner follows list
      // changes.
      updateMissingBooksBanner()

      // The pipeline runs on the io scheduler and delivers on the main thread. The local query
      // runs first, and then the optional server query for the rest of the page.
      booksLoadDisposable =
        libraryBookListInteractor
          .loadLocalBooks(
            pageLimitOffset.offset,
            pageLimitOffset.limit,
            sortMode,
            searchQuery,
            isBookAutomaticDownloadDisabled
          )
          .flatMap { localBooks ->
            // A search page that the local books do not fill is completed from the server, past
            // the local books counted so far.
            val serverPage = if (searchQuery.isNullOrEmpty() || localBooks.size >= pageLimitOffset.limit) null else {
              // Subtracting this count from offset plus the local books returned gives the server
              // offset. For example, offset 40, limit 20 and 5 local books with a computed count
              // of 45 ask the server for 15 books from offset 0.
              val localBooksCount = paginationStateController.calculateLocalBooksCount(
                pageLimitOffset.offset, localBooks.size, sortMode, searchQuery, isBookAutomaticDownloadDisabled)
              BookListPaginationStateController.LimitOffsetValues(
                pageLimitOffset.limit - localBooks.size, pageLimitOffset.offset + localBooks.size - localBooksCount)
            }
            // The Pair carries the local books and the optional server page into the next step.
            Single.just(Pair(localBooks, serverPage))
          }
          .flatMap { (localBooks, serverPage) ->
            val query = searchQuery
            // Without a server page or a query, the local list passes through unchanged. Otherwise
            // server books are appended after the local ones, so local books come first in a
            // combined page.
            if (serverPage == null || query.isNullOrEmpty()) Single.just(localBooks)
            else libraryBookListInteractor.loadServerBooks(query, serverPage.offset, serverPage.limit).map { localBooks + it }
          }
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
            Consumer<List<BookInfo>> { books ->
              booksLoadDisposable = null
              // The page size advances the pagination state. A LIST_IS_EMPTY result turns on the
              // empty panel below.
              val pageResult = paginationStateController.onNewPageLoaded(books.size)
              getBookListPresenter()?.viewState?.apply {
                showBookListProgressIndicator(false)
                onNewPageLoaded(books, sortMode, isFirstPage)
              }
              // This path always passes hasHiddenBooks as false.
              updateEmptyListState(searchQuery, pageResult == BookListPaginationStateController.LoadingPageResult.LIST_IS_EMPTY, false)
              // A query kept when search input closed is logged once its results are in.
              if (!searchQueryToLog.isNullOrEmpty() && searchQueryToLog == searchQuery) {
                // searchQuery equals the non-empty searchQueryToLog here, so it is not null. The
                // second argument tells whether this load returned books.
                statisticsHelper.logBookListSearchQuery(searchQuery!!, paginationStateController.wereSomeBooksLoadedLastTime())
                resetSearchQueryToLog()
              }
            },
            Consumer<Throwable> {
              // Clearing the disposable lets a later scroll retry the page. The pagination state
              // was not advanced for the failed page.
              booksLoadDisposable = null
              getBookListPresenter()?.viewState?.showBookListProgressIndicator(false)
            }
          )

      // Runs right after the load is subscribed, before any result, so the empty panel is hidden
      // while loading.
      updateEmptyListState(searchQuery, false, false)
    }
  }

  /**
   * Setting the field to null is what allows the next non-forced loadBooks call to start a page.
   */
  fun cancelBooksLoading() {
    booksLoadDisposable?.also {
      if (!it.isDisposed) {
        it.dispose()
      }
      booksLoadDisposable = null
    }
  }

  fun isInEditMode() = multiSelectInteractor.isMultiSelectModeEnabled

  fun isInSearchMode() = searchModeEnabled

  fun getSelectedTabIndex() = selectedTab

  fun resetSearchQueryToLog() {
    searchQueryToLog = null
  }

  /**
   * Entering input mode updates the FAB and search icon at once. Leaving posts the FAB update 100
   * ms later and handles search logging. For example, leaving with "abc" while "abc" is applied
   * logs it now; leaving with a different text stores it in searchQueryToLog until its page loads.
   * The banner is updated in both cases.
   */
  fun onSearchTextInputModeChanged(isInSearchTextInputMode: Boolean, enteredSearchText: String) {
    searchModeEnabled = isInSearchTextInputMode

    if (isInSearchTextInputMode) {
      updateFloatingButtonVisibility()
      updateSearchVisibility()
    } else {
      // Delay the UI updates after leaving the search input mode
      floatingButtonHandler.postDelayed({ updateFloatingButtonVisibility() }, 100L)

      // Re-submitting the query already applied is logged right away, as a search or, when the
      // last load returned no books, as nothing found. A different text is kept in searchQueryToLog.
      if (enteredSearchText.isNotEmpty()) {
        if (enteredSearchText == searchQuery) {
          statisticsHelper.logBookListSearchQuery(
            searchQuery!!,
            paginationStateController.wereSomeBooksLoadedLastTime()
          )
          resetSearchQueryToLog()
        } else {
          searchQueryToLog = enteredSearchText
        }
      }

      updateSearchVisibility()
    }

    // While the search field is open, updateBannerVisibility hides the missing-books banner.
    updateBannerVisibility()
  }

  /**
   * Logs the applied query as a search that found books, but only when text was entered, the last
   * load returned books and a query is applied.
   */
  override fun onClearSearchQueryClicked(enteredText: String) {
    if (enteredText.isNotEmpty() &&
      paginationStateController.wereSomeBooksLoadedLastTime() &&
      !searchQuery.isNullOrEmpty()
    ) {
      statisticsHelper.logBookListSearchQuery(
        searchQuery!!,
        true
      )
    }
  }

  override fun onCancelSearchTextInputModeClicked() {
  }

  /**
   * Cancelling input goes through the same path as leaving input mode, including search logging.
   */
  override fun onSearchTextInputModeCancelled(enteredText: String) {
    onSearchTextInputModeChanged(false, enteredText)
  }

  /**
   * Reads the last opened book on the calling thread. The FAB is updated only when such a book
   * exists. The view is refreshed either way, possibly with null.
   */
  fun updateLastReadBlock() {
    val lastOpenedBook = bookManager.getLastOpenedBook()
    if (lastOpenedBook != null) {
      updateFloatingButtonVisibility()
    }

    systemUtils.executeInMainThread(
      Runnable { getLibraryPresenter()?.viewState?.refreshContinueReadingBlock(lastOpenedBook, false) }
    )
    updateSearchVisibility()
  }

  /**
   * Does nothing unless a last opened book exists and its id equals bookId.
   */
  fun refreshLastReadBlockIfBookMatches(bookId: Long) {
    val lastOpenedBook = bookManager.getLastOpenedBook() ?: return
    if (lastOpenedBook.id != bookId) {
      return
    }
    updateFloatingButtonVisibility()
    systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.refreshContinueReadingBlock(lastOpenedBook, false) })
    updateSearchVisibility()
  }

  /**
   * A null argument falls back to the interactor's own select-all flag, as when
   * onOptionsMenuCreated calls this. Entering edit mode closes search input, both views get the
   * mode, and in edit mode the selection and a fresh book count are sent as well.
   */
  fun updateMultiSelectState(isSelectAllCheckboxWasChecked: Boolean?) {
    val isInEditMode = isInEditMode()
    if (isInEditMode) {
      systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.exitSearchTextInputMode() })
    }

    val selectAllCheckboxChecked = isSelectAllCheckboxWasChecked
      ?: multiSelectInteractor.isSelectAllCheckboxWasChecked

    systemUtils.executeInMainThread(
      Runnable {
        getLibraryPresenter()?.viewState?.setEditBookListModeEnabled(isInEditMode, selectAllCheckboxChecked)
        getBookListPresenter()?.viewState?.setEditBookListModeEnabled(isInEditMode, selectAllCheckboxChecked)
      }
    )

    if (isInEditMode) {
      // Read once before the count query, so the immediate call and the count callback use the
      // same id set.
      val selectedBookIds = multiSelectInteractor.selectedBookIds
      systemUtils.executeInMainThread(
        Runnable { getBookListPresenter()?.viewState?.onBooksSelected(selectedBookIds, false) }
      )

      disposables.add(
        libraryBookListInteractor
          .loadBooksCount(!userSettings.loadIsBookAutoDownloadEnabled())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
            Consumer<Long> { count -> getLibraryPresenter()?.viewState?.onBooksSelected(selectedBookIds, count, selectAllCheckboxChecked, false) },
            Consumer<Any> { }
          )
      )
    }
  }

  /**
   * The search icon shows only when neither multi-select nor search input mode is on.
   */
  fun updateSearchVisibility() {
    val shouldShowSearchBlock =
      !multiSelectInteractor.isMultiSelectModeEnabled && !searchModeEnabled
    systemUtils.executeInMainThread(
      Runnable { getLibraryPresenter()?.viewState?.updateSearchIconVisibility(shouldShowSearchBlock) }
    )
  }

  /**
   * The banner is asked to show when the count is above zero. The user's hide setting and the
   * count are passed along with that.
   */
  fun updateMissingBooksBanner() {
    disposables.add(
      libraryBookListInteractor
        .loadMissingBooksCount()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          Consumer<Long> { count ->
            getBookListPresenter()?.viewState?.setMissingBooksBannerVisibility(
              count > 0, userSettings.loadIsBannerForMissingBooksHidden(), count.toInt())
          },
          Consumer<Any> { }
        )
    )
  }

  /**
   * The banner is hidden when the user hid it, the search field is open, or a query is applied.
   * For example, an applied query "abc" with the field closed still hides it. Otherwise the count
   * is queried again.
   */
  fun updateBannerVisibility() {
    val isBannerHidden = userSettings.loadIsBannerForMissingBooksHidden()
    val isSearchFieldVisible = searchModeEnabled
    val isSearchEmpty = searchQuery.isNullOrEmpty()
    val shouldHideBanner = isBannerHidden || isSearchFieldVisible || !isSearchEmpty
    systemUtils.executeInMainThread(Runnable {
      if (shouldHideBanner) {
        getBookListPresenter()?.viewState?.setMissingBooksBannerVisibility(false, isBannerHidden, 0)
      } else {
        updateMissingBooksBanner()
      }
    })
  }

  /**
   * The searchQuery parameter shadows the field, so the panel reflects the query of the load that
   * called this method. The FAB and the last-read block state are then recomputed.
   */
  fun updateEmptyListState(
    searchQuery: String?,
    isEmptyListPanelVisible: Boolean,
    hasHiddenBooks: Boolean
  ) {
    val hasSearchQuery = !searchQuery.isNullOrEmpty()
    systemUtils.executeInMainThread(
      Runnable {
        getBookListPresenter()?.viewState?.setEmptyListPanelVisibility(isEmptyListPanelVisible, hasSearchQuery, hasHiddenBooks)
      }
    )

    updateFloatingButtonVisibility()

    updateBookListVisibility()
  }

  /**
   * isStateOK is true only when the FAB menu is closed and either the search bar stays in an empty
   * list or the last load returned books. For example, with the resource flag false and an empty
   * last load, it is false.
   */
  fun updateBookListVisibility() {
    val areBooksLoadedLastTime = paginationStateController.wereSomeBooksLoadedLastTime()
    val isStateOK = (!fabMenuOpen && !(!showSearchBarInEmptyList && !areBooksLoadedLastTime))
    systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.setLastReadBookBlockEnabled(isStateOK) })
  }

  fun updateFloatingButtonVisibility() {
    // Dropping all queued posts cancels the delayed update posted on leaving search input, so a stale delayed update
    // cannot override this state.
    floatingButtonHandler.removeCallbacksAndMessages(null)
    // Any one of multi-select, search input or an open FAB menu hides the button.
    val shouldBeHidden = multiSelectInteractor.isMultiSelectModeEnabled || searchModeEnabled || fabMenuOpen
    systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.setFloatingButtonVisibilityAnimated(!shouldBeHidden) })
  }

  /**
   * Two nulls are equal, and a null compared with a non-null value is not equal. Otherwise the
   * values are compared with ==.
   */
  fun areEqualNullable(a: Any?, b: Any?) =
    if (a == null && b == null) true else if (a != null && b != null) a == b else false

  /**
   * Events are received on the io scheduler and delivered on the main thread. An error
   * subscribes the same source and consumer again. The subscription lasts until
   * disposables is cleared.
   */
  fun <T> subscribeToEvents(
    eventSource: Observable<T>,
    successConsumer: Consumer<in T>
  ) {
    disposables.add(
      eventSource
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          successConsumer,
          Consumer<Throwable> { subscribeToEvents(eventSource, successConsumer) }
        )
    )
  }

  /**
   * Teardown happens only once the last registered presenter is gone. instance is cleared, so the
   * next getInstance builds and injects a fresh controller. The running page load, the select-all
   * query and all collected subscriptions are disposed.
   */
  fun onPresenterDestroy(presenterTag: String) {
    presenters.remove(presenterTag)
    if (presenters.isEmpty()) {
      instance = null
      cancelBooksLoading()
      selectAllDisposable?.dispose()
      disposables.clear()
    }
  }

  /**
   * Replaces any book-list presenter registered earlier under the same tag.
   */
  fun onBookListPresenterCreate(bookListPresenter: BookListPresenter) {
    presenters[BookListPresenter.getPresenterTag()] = bookListPresenter
  }

  /**
   * Replaces any library presenter registered earlier under the same tag.
   */
  fun onLibraryPresenterCreate(libraryPresenter: LibraryPresenter) {
    presenters[LibraryPresenter.getPresenterTag()] = libraryPresenter
  }

  /**
   * as? yields null when no library presenter is registered, so every ?.viewState call through
   * this getter does nothing until one registers.
   */
  fun getLibraryPresenter() = presenters[LibraryPresenter.getPresenterTag()] as? LibraryPresenter

  fun getBookListPresenter() = presenters[BookListPresenter.getPresenterTag()] as? BookListPresenter

  @UiThread
  fun resetPendingUi() {
    uiHandler.removeCallbacksAndMessages(null)
    systemUtils.executeInMainThread(Runnable { getBookListPresenter()?.viewState?.showDeleteSnackBar(false, 0) })
  }

  /**
   * Updates the action menu first, then the last-read block, and then does a forced list reload.
   */
  fun refreshAll() {
    updateActionMenu()
    updateLastReadBlock()
    reloadBookList()
  }

  /**
   * A null or empty array changes nothing, not even the last-read block.
   */
  fun updateTargetBooksCloudFileStatuses(newCloudFileStatusesArray: LongSparseArray<BookCloudFileStatus>?) {
    if (newCloudFileStatusesArray == null || newCloudFileStatusesArray.size() == 0) {
      return
    }

    systemUtils.executeInMainThread(
      Runnable { getBookListPresenter()?.viewState?.updateTargetCloudSyncStatuses(newCloudFileStatusesArray) }
    )
    updateLastReadBlock()
  }

  /**
   * A null or empty map changes nothing. Both views get the new positions, and the currently open
   * book's info is updated too. For example, {7 to 50} with current book id 7 sets its read
   * position to 50. The last-read block is refreshed last.
   */
  fun onReadProgressUpdated(newReadProgressArray: Map<Long, Int>?) {
    if (newReadProgressArray == null || newReadProgressArray.isEmpty()) {
      return
    }

    systemUtils.executeInMainThread(
      Runnable {
        getLibraryPresenter()?.viewState?.updateTargetBooksReadPositions(newReadProgressArray)
        getBookListPresenter()?.viewState?.updateTargetBooksReadPositions(newReadProgressArray)
      }
    )

    val currentBook = bookManager.currentBook
    if (currentBook != null) {
      currentBook.bookInfo?.also { bookInfo ->
        newReadProgressArray[bookInfo.id]?.also { readProgress ->
          bookInfo.setReadPosition(readProgress)
        }
      }
    }

    updateLastReadBlock()
  }

  /**
   * Passes the download interactor to the click interactor, which decides between opening,
   * selecting and downloading the book.
   */
  fun onBookItemClick(activity: Activity?, book: BookInfo) {
    bookListItemClickInteractor.onBookItemClick(activity, book, bookDownloadInteractor)
  }

  fun onBookItemLongClick(book: BookInfo) {
    bookListItemClickInteractor.onBookItemLongClicked(book)
  }

  fun onAboutBookClicked(book: BookInfo) {
    systemUtils.executeInMainThread(Runnable { getBookListPresenter()?.viewState?.openAboutBookScreenForBook(book) })
  }

  /**
   * Logs the delete location, then hands the single id, the fixed flags and the current search
   * query to the delayed deletion.
   */
  fun onDeleteBookClicked(book: BookInfo) {
    statisticsHelper.logDeleteBookLocation("Библиотека")
    val bookId = book.id
    deleteBookInteractor
      .deleteBooksWithDelay(
        setOf(bookId),
        false,
        false,
        true,
        true,
        null,
        searchQuery
      )
  }

  /**
   * The dialog request runs on the io scheduler and its result and errors are ignored. This
   * controller is the interactor's IAddBooksToShelfDelegate.
   */
  fun onAddBookToShelfClicked(book: BookInfo) {
    disposables.add(
      addBooksToShelfInteractor
        .openAddBooksToShelfDialogForBookIds(setOf(book.id))
        .subscribeOn(Schedulers.io())
        .subscribe(
          Action { },
          Consumer<Any> { }
        )
    )
  }

  /**
   * A finished book is taken off the finished shelf and marked unfinished. Any other book is added
   * to that shelf. Errors are ignored.
   */
  fun onAddBookToFinishedBooksShelfClicked(book: BookInfo) {
    val single = when {
      book.isFinished -> finishedBooksShelfInteractor.takeOffFinishedShelfAndMarkAsUnfinishedBook(book)
      else -> finishedBooksShelfInteractor.addBookOnFinishedBooksShelf(book)
    }

    disposables.add(
      single
        .subscribeOn(Schedulers.io())
        .subscribe(
          Consumer<Any> { },
          Consumer<Any> { }
        )
    )
  }

  // IBookItemClickCallback
  override fun openBook(book: BookInfo) {
    // The query and sort mode are read before posting, and the logging below uses those values.
    val query = searchQuery
    val sortMode = bookListSortMode
    systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.openBook(book) })
    if (!query.isNullOrEmpty()) {
      statisticsHelper.logBookOpenReadEvent("Поиск")
      statisticsHelper.logActionInSearchResults("Чтение книги")
      statisticsHelper.logSearchInLibraryQueryWithBookInfo(book, query)
    } else {
      statisticsHelper.logBookOpenFromLibraryEvent(sortMode)
    }
  }

  // IBookItemClickCallback
  override fun onNonExistingBookClick() {
    openMissingBooksDialog()
  }

  /**
   * An empty Optional is passed to onShelfCreatedSuccessfully as null, which still sends a shelf
   * reload event. Errors are ignored.
   */
  fun createShelf(shelfName: String) {
    disposables.add(
      bookShelvesInteractor
        .createNewShelf(shelfName)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          Consumer<Optional<ShelfRecord>> { onShelfCreatedSuccessfully(if (it.isEmpty) null else it.get()) },
          Consumer<Any> { }
        )
    )
  }

  fun onBookListPresenterViewFirstAttach() {
    reloadBookList()
  }

  /**
   * Resets fabMenuOpen before updating the last-read block and toolbar. When the reveal animation
   * is pending, the FAB stays hidden.
   */
  fun onLibraryPresenterViewFirstAttach() {
    systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.initSortSpinner() })
    fabMenuOpen = false
    updateLastReadBlock()
    updateTabToolbar()

    if (firstRevealContentManager.isNeedToShowAnimatedReveal()) {
      systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.hideFab() })
    } else {
      systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.showFloatingButton(true) })
    }
  }

  fun onLastReadBlockInitialized() {
    systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.onLastReadBlockInitialized(firstRevealContentManager) })
  }

  /**
   * A null argument makes updateMultiSelectState use the interactor's own select-all flag.
   */
  fun onOptionsMenuCreated() {
    updateMultiSelectState(null)
    updateActionMenu()
  }

  /**
   * The tab is stored first, so the following updates see it. Leaving tab 0 exits edit mode. The
   * screen is logged only for an index within TAB_TITLES.
   */
  fun onTabSelected(position: Int) {
    selectedTab = position
    updateTabToolbar()
    updateActionMenu()
    updateBookListVisibility()

    // Leave the edit mode when switching away from the first tab
    if (isInEditMode() && selectedTab != 0) {
      onCancelEditModeClicked()
    }

    if (selectedTab in 0 until TAB_TITLES.size) {
      statisticsHelper.logCurrentScreen(TAB_TITLES[selectedTab])
    }
  }

  /**
   * Tab 0 gets the book sort modes and tab 1 the shelf sort modes. Any other tab leaves the
   * spinner unchanged.
   */
  fun updateTabToolbar() {
    if (selectedTab == 0) {
      systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.updateSortListModes(R.array.book_list_sort_modes, bookListSortMode.ordinal) })
    } else if (selectedTab == 1) {
      systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.updateSortListModes(R.array.shelf_list_sort_modes, shelfSortModeIndex) })
    }
  }

  /**
   * An open FAB menu hides the button. Otherwise it is ACTIVE on the library tab and INACTIVE on
   * other tabs.
   */
  fun updateActionMenu() {
    val addBookButtonMode = when {
      fabMenuOpen -> MultiSelectItemMode.HIDDEN
      isLibraryTabSelected() -> MultiSelectItemMode.ACTIVE
      else -> MultiSelectItemMode.INACTIVE
    }

    systemUtils.executeInMainThread(
      Runnable { getLibraryPresenter()?.viewState?.updateEditModeButtonVisibility(addBookButtonMode) }
    )
  }

  fun isLibraryTabSelected() = selectedTab == 0

  fun onShowSortSettingsButtonClicked() {
    systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.toggleSortSettingsPanelVisibility() })
  }

  /**
   * A null shelf in the event asks for a reload without a newly created shelf.
   */
  fun reloadShelfList() {
    bookManager.shelfEventPublisher.onNext(ShelfReloadEvent(null))
  }

  fun onViewCreated() {
    if (HolidayFeaturesManager.isNewYearTimeNow()) {
      systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.showNewYearDecoration() })
    }
  }

  fun onNewYearAnimationShown() {
    HolidayFeaturesManager.NEED_TO_PLAY_LIBRARY_NY_ANIMATION = false
  }

  /**
   * Saves the hidden flag, so updateBannerVisibility keeps the banner hidden afterwards.
   */
  fun onHideMissingBooksBannerClicked() {
    userSettings.saveBannerForMissingBooksHidden(true)
    systemUtils.executeInMainThread(Runnable { getBookListPresenter()?.viewState?.setMissingBooksBannerVisibility(false, true, 0) })
  }

  fun openMissingBooksDialog() {
    systemUtils.executeInMainThread(Runnable { getBookListPresenter()?.viewState?.showDialogForMissingBooks() })
  }

  fun onMissingBooksBannerDeleteAllClicked() {
    deleteBookInteractor.deleteMissingBooksWithDelay()
  }

  fun onShowSearchPanelClicked() {
    onSearchTextInputModeChanged(true, "")
  }

  fun onTouchedOutsideSearchEditText() {
    systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.exitSearchTextInputMode() })
  }

  /**
   * fabMenuOpen is set between the two posts. The FAB and the menu icons are then hidden.
   */
  fun onFabButtonClick() {
    systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.openActionMenu() })
    fabMenuOpen = true
    systemUtils.executeInMainThread(Runnable {
      getLibraryPresenter()?.viewState?.showFloatingButton(false)
      getLibraryPresenter()?.viewState?.updateMenuIconsVisibility(false)
    })
  }

  /**
   * The menu icons come back only on the library tab.
   */
  fun onActionMenuClosed() {
    fabMenuOpen = false
    systemUtils.executeInMainThread(Runnable {
      getLibraryPresenter()?.viewState?.showFloatingButton(true)
      getLibraryPresenter()?.viewState?.updateMenuIconsVisibility(isLibraryTabSelected())
    })
  }

  /**
   * Does nothing when nothing is selected. Otherwise the selection and the select-all flag go to
   * the delayed deletion, and edit mode is then left.
   */
  fun onMultiDeleteClicked() {
    if (multiSelectInteractor.isAnythingSelected) {
      deleteBookInteractor.deleteBooksWithDelay(
        multiSelectInteractor.selectedBookIds,
        multiSelectInteractor.isSelectAllCheckboxWasChecked,
        true,
        !userSettings.loadIsBookAutoDownloadEnabled(),
        false,
        null,
        null
      )
      onCancelEditModeClicked()
    }
  }

  /**
   * Disposes any running count query first, so a late result cannot re-check the box. Checking
   * loads the count and passes it to the interactor; an error unchecks instead.
   */
  fun onSelectAllCheckedStateUpdated(isChecked: Boolean) {
    selectAllDisposable?.also {
      if (!it.isDisposed) {
        it.dispose()
      }
    }

    if (isChecked) {
      selectAllDisposable = libraryBookListInteractor
        .loadBooksCount(!userSettings.loadIsBookAutoDownloadEnabled())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          multiSelectInteractor::onSelectAllCheckboxChecked,
          Consumer<Throwable> { multiSelectInteractor.onSelectAllCheckboxUnchecked() }
        )
    } else {
      multiSelectInteractor.onSelectAllCheckboxUnchecked()
    }
  }

  fun onClearSelectionClick() {
    multiSelectInteractor.clearSelection()
  }

  /**
   * With select-all checked, the selected ids are passed as the books to exclude. Otherwise they
   * are the books to add.
   */
  fun onAddSelectedBooksToShelfClicked() {
    val dialogOpenObservable = when {
      multiSelectInteractor.isSelectAllCheckboxWasChecked -> {
        addBooksToShelfInteractor.openAddBooksToShelfDialogForBookIdsExceptSelected(
          multiSelectInteractor.selectedBookIds,
          !userSettings.loadIsBookAutoDownloadEnabled(),
          false
        )
      }
      else -> addBooksToShelfInteractor.openAddBooksToShelfDialogForBookIds(multiSelectInteractor.selectedBookIds)
    }

    disposables.add(
      dialogOpenObservable
        .subscribeOn(Schedulers.io())
        .subscribe(
          Action { },
          Consumer<Any> { }
        )
    )
  }

  /**
   * Sends the created shelf, or null, to the shelves. When another tab is shown, the view is told
   * about tab 1 and the action menu is updated.
   */
  fun onShelfCreatedSuccessfully(createdShelf: ShelfRecord?) {
    bookManager.shelfEventPublisher.onNext(ShelfReloadEvent(createdShelf))
    createdShelf?.also {
      statisticsHelper.logShelfCreateEvent(createdShelf.name, "Из библиотеки")
    }

    if (selectedTab != 1) {
      systemUtils.executeInMainThread(Runnable { getLibraryPresenter()?.viewState?.onShelvesCreated(1) })
      updateActionMenu()
    }
  }

  /**
   * Clearing the query means openBook, when it runs, takes the library branch instead of the
   * search branch.
   */
  fun onOpenLastReadBookClicked(activity: Activity?, lastReadBook: BookInfo) {
    searchQuery = ""
    searchQueryToLog = ""
    onBookItemClick(activity, lastReadBook)
  }

  fun onCancelEditModeClicked() {
    multiSelectInteractor.cancelMultiSelectMode()
  }

  /**
   * Only on the library tab. The toggle happens only when the count query returns more than zero,
   * so an empty library never enters edit mode.
   */
  fun onToggleEditModeClicked() {
    if (isLibraryTabSelected()) {
      selectAllDisposable?.also {
        if (!it.isDisposed) {
          it.dispose()
        }
      }

      // The toggle waits for the book count, which arrives on the main thread.
      selectAllDisposable = libraryBookListInteractor
        .loadBooksCount(!userSettings.loadIsBookAutoDownloadEnabled())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          Consumer<Long> { count -> if (count > 0) multiSelectInteractor.toggleMultiSelectModeEnabled() },
          Consumer<Any> { }
        )
    }
  }

  /**
   * Returns true when the back press was used to leave multi-select mode.
   */
  fun onBackButtonClicked(): Boolean {
    return if (multiSelectInteractor.isMultiSelectModeEnabled) {
      multiSelectInteractor.toggleMultiSelectModeEnabled()
      true
    } else
      false
  }

  /**
   * Cancels the pending deletion and removes its snackbar and scheduled dismissal.
   */
  fun onDeleteBooksCancel() {
    deleteBookInteractor.cancelBookDeletion()
    resetPendingUi()
  }

  fun onDownloadCancelClicked(book: BookInfo) {
    bookDownloadInteractor.onCancelDownloadClicked(book)
  }

  fun onAddLocalBooksClicked(activity: Activity?) {
    if (activity != null) {
      handleStorageAccess(activity, null)
    }
  }

  fun onLinkFolderClicked(activity: Activity?) {
    if (activity != null) {
      handleStorageAccess(activity, true)
    }
  }

  /**
   * With the permission granted, a true chooseSingleDir opens the folder picker, while null or
   * false opens the files-and-folders picker. Otherwise the permission is requested, and on a
   * grant the method calls itself again to reach the picker. A denial does nothing.
   */
  fun handleStorageAccess(activity: Activity, chooseSingleDir: Boolean?) {
    val manageStorage = ApplicationPermissions.ManageStorage
    if (RxPermissionHelper.getInstance(activity).isGranted(manageStorage)) {
      val isLinkFolder = chooseSingleDir != null && chooseSingleDir
      systemUtils.executeInMainThread {
        if (isLinkFolder) getLibraryPresenter()?.viewState?.openFilePickerForDir() else getLibraryPresenter()?.viewState?.openFilePickerForFilesAndDirs()
      }
      statisticsHelper.logCurrentScreen("Встроенный файловый менеджер")
    } else {
      disposables.add(
        RxPermissionHelper.getInstance(activity)
          .requestEachWithSingleResult(
            false,
            activity.getString(R.string.msg_request_read_sd_explanation_init),
            manageStorage
          )
          .subscribeOn(AndroidSchedulers.mainThread())
          .subscribe(
            Consumer<PermissionsRequestResult> { result ->
              if (result.isAllPermissionsGranted) {
                handleStorageAccess(activity, chooseSingleDir)
              }
            },
            Consumer<Any> { }
          )
      )
    }
  }

  /**
   * Applies the sort mode selected by its index for the current tab
   */
  override fun onSortModeSelectedByIndex(@Nonnegative sortModeIndex: Int) {
    // Tab 1 stores the index without a range check and sends a sort event to the shelves. Tab 0
    // changes only a valid, different index, which is saved and reloads the list. Other tabs are
    // ignored.
    when (selectedTab) {
      1 -> {
        shelfSortModeIndex = sortModeIndex
        bookManager.shelfEventPublisher.onNext(
          ShelfSortEvent(shelfSortModeIndex, bookListSortMode)
        )
      }
      0 -> {
        val sortModes = BookListSortMode.values()
        // Check if the selected sort mode index is valid and differs from the currently selected one
        if (sortModeIndex < sortModes.size && bookListSortMode.ordinal != sortModeIndex) {
          val newSortMode = sortModes[sortModeIndex]
          userSettings.saveBookListSortMode(newSortMode)
          bookListSortMode = newSortMode
          reloadBookList()
        }
      }
    }
  }

  // ISearchPanelDelegate
  override fun onTextSearched(text: String) {
    // Re-submitting the applied text does nothing. A new text is stored, sent to the shelves as a
    // search event, and reloads the list.
    if (text != searchQuery) {
      searchQuery = text
      bookManager.shelfEventPublisher.onNext(ShelfSearchEvent(text))
      reloadBookList()
    }
  }

  // BookListMultiSelectInteractor.BookListMultiSelectListener
  override fun applyNewSelectionForListViews(
    isMultiSelectModeEnabled: Boolean,
    selectedBookIds: Set<Long>,
    isSelectAllCheckboxWasChecked: Boolean
  ) {
    // Passes the interactor's select-all flag along, then refreshes the search icon and FAB, which
    // both depend on multi-select mode.
    updateMultiSelectState(isSelectAllCheckboxWasChecked)
    updateSearchVisibility()
    updateFloatingButtonVisibility()
  }

  // AddBooksToShelfInteractor.IAddBooksToShelfDelegate
  override fun openSelectShelvesDialog(
    selectedBookIds: Set<Long>,
    autoSelectIfSingleShelf: Boolean
  ) {
    // An empty set shows nothing. A single existing book gets the single-book dialog. Several ids,
    // or one id whose book is not found, get the multi-book dialog.
    if (selectedBookIds.isEmpty()) {
      return
    }

    var openMultiSelectionDialog = selectedBookIds.size != 1

    // If only one book is selected for addition to shelves
    if (!openMultiSelectionDialog) {
      val bookId = selectedBookIds.first()
      // Check if a book with the given ID exists in the database
      val currentBook = bookManager.getBookById(bookId, false)
      if (currentBook != null) {
        systemUtils.executeInMainThread(
          Runnable { getLibraryPresenter()?.viewState?.showSelectShelvesDialogForSingleBook(currentBook, autoSelectIfSingleShelf) }
        )
      } else {
        openMultiSelectionDialog = true
      }
    }

    if (openMultiSelectionDialog) {
      systemUtils.executeInMainThread(
        Runnable { getLibraryPresenter()?.viewState?.showSelectShelvesDialogForBooksWithIds(selectedBookIds, autoSelectIfSingleShelf) }
      )
    }
  }

  // IBookListScrollListener
  override fun onScrolledToTheBottom(itemsOffset: Int) {
    // Non-forced, so it loads the next page only when the parameters are unchanged, no load is
    // running and more pages remain.
    loadBooks(bookListSortMode, searchQuery, false)
  }

  // IBookListScrollListener
  override fun onScrollPositionChanged(
    totalItemsCount: Int,
    firstVisibleItemPosition: Int,
    visibleItemCount: Int
  ) {
    // Passes only the first visible position and the visible count. totalItemsCount is not used.
    paginationStateController.onScrollPositionChange(firstVisibleItemPosition, visibleItemCount)
  }

  fun onBookListScrollStarted() {
    systemUtils.executeInMainThread { getLibraryPresenter()?.viewState?.collapseLastReadBookViewIfExpanded() }
  }

  companion object {
    private val TAG = LibraryPresenterController::class.java.simpleName
    private val LOCK = Any()
    private val TAB_TITLES = arrayOf("Книги", "Полки")
    @Volatile
    private var instance: LibraryPresenterController? = null

    /**
     * Creates the controller lazily under LOCK and reuses it until onPresenterDestroy clears
     * instance. After that, the next call creates and injects a new controller.
     */
    fun getInstance(): LibraryPresenterController {
      synchronized(LOCK) {
        instance?.also {
          return it
        }
        return LibraryPresenterController().also {
          instance = it
        }
      }
    }
  }
}
