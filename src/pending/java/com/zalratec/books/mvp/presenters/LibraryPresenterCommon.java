/*
 * Abstract base presenter for the book library screen. It loads local books through BookManager on
 * an io thread, zips them with shelf data to drop books on hidden shelves, and feeds the result
 * into a UiSynchronizedCache whose listener callbacks, syncUiFromCache among them, refresh the
 * view. When server search is allowed and a query is present, debounced queries through a
 * PublishSubject fetch server results that applyBookList merges with the local books, and
 * scrolling to the bottom pages in more. It also drives local-file import (permission checks, file
 * picker, optional folder shelves) and reacts to delete events from an async publisher. View calls
 * go through runOnMainThread because many callbacks arrive on background threads.
 */
package com.zalratec.books.mvp.presenters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.zalratec.books.R;
import com.zalratec.books.api.CachedServerBooks;
import com.zalratec.books.api.ErrorInfo;
import com.zalratec.books.api.ServerSearchBookInteractor;
import com.zalratec.books.cloud.CloudSyncManager;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.HiddenBooksOnShelvesFilterResult;
import com.zalratec.books.data.ICompletionResultListener;
import com.zalratec.books.data.UiSynchronizeFromCacheListener;
import com.zalratec.books.data.UiSynchronizedCache;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookFileStatus;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.views.menu.MultiSelectItemMode;
import com.zalratec.books.gui.views.viewcontroller.BookPaginatorViewController;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import com.zalratec.books.gui.views.viewcontroller.SortListPanelController;
import com.zalratec.books.interactors.actions.BookDownloadInteractor;
import com.zalratec.books.interactors.actions.BookListItemClickInteractor;
import com.zalratec.books.interactors.actions.BookListMultiSelectInteractor;
import com.zalratec.books.interactors.actions.FolderShelvesInteractor;
import com.zalratec.books.interactors.actions.IBookActionsDelegate;
import com.zalratec.books.interactors.actions.delete.DeleteBookInteractor;
import com.zalratec.books.interactors.actions.delete.events.AfterDeleteBookEvent;
import com.zalratec.books.interactors.actions.delete.events.AfterDeleteBooksEvent;
import com.zalratec.books.interactors.actions.delete.events.BeforeDeleteBookEvent;
import com.zalratec.books.interactors.actions.delete.events.BeforeDeleteBooksEvent;
import com.zalratec.books.interactors.actions.delete.events.DeleteEvent;
import com.zalratec.books.interactors.actions.result.FolderShelfSyncResult;
import com.zalratec.books.mvp.views.ILibraryView;
import com.zalratec.books.utils.DynamicPermissionsHelper;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.SystemUtils;
import com.zalratec.books.utils.files.FileChooser;
import com.zalratec.books.utils.files.LocalFilesManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnegative;
import javax.inject.Inject;

/**
 * Implements several delegate interfaces, so the cache, the multi-select interactor, the search,
 * sort and paginator panels all call back into this one object; subclasses supply the abstract
 * hooks at the end.
 */
@InjectViewState
public abstract class LibraryPresenterCommon extends MvpPresenter<ILibraryView>
        implements UiSynchronizeFromCacheListener<BookInfo>,
        BookListMultiSelectInteractor.BookListMultiSelectListener,
        SearchPanelController.ISearchPanelDelegate, IBookActionsDelegate,
        SortListPanelController.ISortListPanelDelegate,
        BookPaginatorViewController.IScrollToBottomListener {
    private static final String logTag = "LibraryPresenterCommon";
    @Inject
    Context context;
    @Inject
    StatisticsHelper statisticsHelper;
    @Inject
    ServerSearchBookInteractor serverSearchInteractor;
    @Inject
    CachedServerBooks cachedServerBooks;
    @Inject
    FolderShelvesInteractor folderShelvesInteractor;
    @Inject
    CloudSyncManager cloudSyncManager;
    @Inject
    BookDownloadInteractor bookDownloadInteractor;
    @Inject
    IAsyncEventPublisher asyncEventPublisher;
    @Inject
    DeleteBookInteractor deleteBookInteractor;
    @Inject
    protected UserSettings userSettings;
    @Inject
    protected BookManager bookManager;
    /**
     * Holds the load, search, paging and delete-event subscriptions; onDestroy clears it, which
     * disposes them while leaving the container reusable.
     */
    protected CompositeDisposable commonDisposable = new CompositeDisposable();
    final SystemUtils systemUtils = new SystemUtils();
    /**
     * Main-looper handler used for the delayed FAB update in setSearchMode;
     * updateFloatingButtonVisibility removes all of its pending messages, so a newer update
     * cancels a delayed older one.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Combined list of local and server books, rebuilt by applyBookList and extended by
     * onMoreBooksLoaded; its size gates paging in onScrolledToTheBottom.
     */
    private final List<BookInfo> books = new ArrayList<>();
    /**
     * True while the floating action menu is open; in that state the edit-mode button is HIDDEN
     * and the search icon is not shown.
     */
    private boolean fabMenuOpen = false;
    /**
     * Keeps paging to one request at a time: it is set before a load-more request and cleared in
     * both the success and the failure handler.
     */
    private AtomicBoolean loadingMore = new AtomicBoolean(false);
    /**
     * Query strings pushed here go into the debounced server-search pipeline built by
     * subscribeSearchQueries.
     */
    private PublishSubject<String> searchSubject = PublishSubject.create();
    /**
     * Blocks edit-mode toggling while files are being picked or imported; reported by
     * isImportingFiles.
     */
    boolean importingFiles = false;
    /**
     * Set only once an import actually begins (beginImport); it hides the FAB and makes
     * prepareFilePicker refuse to open a second picker.
     */
    private boolean importInProgress = false;
    /**
     * Makes onStart restore the last opened book only on its first call.
     */
    private boolean started = false;
    private LocalFilesManager localFilesManager;
    @Nullable
    private FileChooser fileChooser;
    /**
     * Folders derived from the picked paths, kept until the user answers the folder-shelf dialog.
     */
    private Set<String> selectedFolders;
    /**
     * Picked paths kept between processSelectedFiles and the import; set to null once they are
     * handed to the file manager.
     */
    private List<String> selectedFilePaths;
    @NonNull
    BookListSortMode sortMode = BookListSortMode.BY_DATE_DESC;
    /**
     * Current search text; an empty string means no search. onTextSearched changes it and
     * onOpenLastReadBookClicked clears it.
     */
    String searchText = "";
    /**
     * Query and sort mode of the last load that loadBooks started; a non-forced load with the same
     * pair and a cached list skips the requery.
     */
    private String lastSearchQuery;
    private BookListSortMode lastSortMode;
    /**
     * Query waiting to be logged to statistics once its results reach syncUiFromCache; null or
     * empty means nothing is pending.
     */
    private String lastLoggedSearchQuery = null;
    /**
     * Size of the last list given to syncUiFromCache, or -1 when it was null; search statistics
     * are logged only when it is at least 0.
     */
    private int lastSearchResultCount = -1;
    /**
     * Index 0 is the library tab; on any other index edit mode cannot be toggled and the search
     * icon is hidden.
     */
    int selectedTabIndex = 0;
    @Nullable
    List<BookInfo> cachedBooks = null;
    /**
     * Resource flag read in onCreate; when true the search icon stays visible even when
     * BookManager has no books.
     */
    private boolean showSearchBarInEmptyList = false;
    /**
     * This presenter is passed as the cache's UiSynchronizeFromCacheListener, so cache updates
     * come back through the listener methods below.
     */
    final UiSynchronizedCache<BookInfo> bookCache = new UiSynchronizedCache<>(this);
    /**
     * Reports selection changes back through onBookListSelectionChanged; itemClickInteractor is
     * given the same instance so clicks and selection share state.
     */
    final BookListMultiSelectInteractor multiSelectInteractor = new BookListMultiSelectInteractor(this);
    final BookListItemClickInteractor itemClickInteractor = new BookListItemClickInteractor(multiSelectInteractor, this);
    boolean searchMode = false;

    /**
     * Detaches the view state from download callbacks; onDestroy posts it to the main thread.
     */
    private void unregisterDownloadDelegate() {
        bookDownloadInteractor.removeDelegate(getViewState());
    }

    /**
     * Unregisters the download delegate and then clears commonDisposable, stopping in-flight
     * loads, searches and delete-event handling.
     */
    @Override
    public void onDestroy() {
        runOnMainThread(this::unregisterDownloadDelegate);

        if (commonDisposable != null) {
            commonDisposable.clear();
        }
    }

    /**
     * Subclasses must call this (CallSuper). It restores the saved sort mode, shows it on the sort
     * panel and starts the search and delete-event subscriptions that onDestroy later clears.
     */
    @CallSuper
    public void onCreate() {
        showSearchBarInEmptyList = context.getResources().getBoolean(R.bool.show_search_bar_in_empty_book_list_screen);

        sortMode = userSettings.loadBookListSortMode();
        updateSortModes();
        subscribeSearchQueries();
        subscribeDeleteEvents();
    }

    @MainThread
    public void onStart() {
        if (!started) {
            started = true;
            restoreLastOpenedBook();
        }

        // A non-forced load: loadBooks reuses BookManager's cached list when the query and sort
        // mode match the previous load.
        loadBooks(sortMode, searchText, false);
    }

    /**
     * A forced load always requeries and logs the current screen name to statistics.
     */
    @MainThread
    public void reloadBookList() {
        loadBooks(sortMode, searchText, true);
    }

    /**
     * Reloads the list and, when the changed book is the last opened one, also redraws the
     * continue-reading block with the changed book.
     */
    final void reloadAfterBookChange(@NonNull BookInfo book) {
        reloadBookList();
        long lastOpenedBookId = bookManager.getLastOpenedBookId();
        if (book.getId() == lastOpenedBookId) {
            refreshLastReadBook(book);
        }
    }

    /**
     * If read permission is missing, the helper is registered with the activity (which must
     * implement IPermissionHelperActivity, or the cast throws ClassCastException) and the
     * permission is requested with request code 1. Only a grant starts the Downloads scan; a
     * denial shows one of two messages, depending on whether an explanation is needed.
     */
    public void scanLocalFilesAfterPermissionCheck(@NonNull final Activity activity) {
        DynamicPermissionsHelper permissionsHelper = new DynamicPermissionsHelper(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                activity.getString(R.string.msg_request_read_sd_explanation_init));
        boolean hasReadingPermission = permissionsHelper.checkPermissionsAreGranted(activity);

        if (!hasReadingPermission) {
            ((DynamicPermissionsHelper.IPermissionHelperActivity) activity).setPendingPermissionHelper(permissionsHelper);
            permissionsHelper
                    .requestMissingPermissions(
                            activity,
                            1,
                            new DynamicPermissionsHelper.IPermissionRequestResultListener() {
                                @Override
                                public void onAllPermissionsGranted() {
                                    startLocalFilesSearch(activity);
                                }

                                @Override
                                public void onAnyPermissionDenied(boolean isExplanationNeeded) {
                                    if (isExplanationNeeded) {
                                        getViewState().showMessage(R.string.msg_request_read_sd_denied_intent_open, true);
                                    } else {
                                        getViewState().showMessage(R.string.msg_request_read_sd_denied_init, true);
                                    }
                                }
                            });
        } else {
            startLocalFilesSearch(activity);
        }
    }

    /**
     * A stored time of 0 means the import offer has never been shown, so the tap opens the offer
     * dialog instead of the menu. Later taps close the action menu, mark the FAB menu open and
     * hide the FAB and the menu icons.
     */
    public void onFabButtonClick() {
        long timeLastLocalScanRequestShown = userSettings.loadLastLocalScanRequestShownTime();
        if (timeLastLocalScanRequestShown == 0) {
            runOnMainThread(this::showImportLocalFilesDialog);
        } else {
            runOnMainThread(this::closeActionMenu);

            fabMenuOpen = true;
            runOnMainThread(this::hideFloatingButtonAndMenuIcons);
        }
    }

    private void showImportLocalFilesDialog() {
        getViewState().showImportLocalFilesRequest(true);
    }

    private void closeActionMenu() {
        getViewState().openActionMenu(false);
    }

    private void hideImportLocalFilesDialog() {
        getViewState().showImportLocalFilesRequest(false);
    }

    /**
     * Saving the shown time before calling onFabButtonClick means the call takes the menu branch
     * rather than reopening the dialog, as long as the saved time is non-zero.
     */
    public void onImportLocalFilesDialogRead(boolean turnOffOffering) {
        runOnMainThread(this::hideImportLocalFilesDialog);

        userSettings.saveLastLocalScanRequestShownTime();
        if (!turnOffOffering) {
            onFabButtonClick();
        }
    }

    /**
     * Same permission flow as scanLocalFilesAfterPermissionCheck, but it asks for both read and
     * write storage and opens the file picker on success; a null directoryOnly counts as false.
     */
    final void requestLocalFilesPermission(@NonNull final Activity activity, final Boolean directoryOnly) {
        DynamicPermissionsHelper permissionsHelper = new DynamicPermissionsHelper(
                activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                activity.getString(R.string.msg_request_read_sd_explanation_init));
        boolean hasReadingPermission = permissionsHelper.checkPermissionsAreGranted(activity);
        if (!hasReadingPermission) {
            ((DynamicPermissionsHelper.IPermissionHelperActivity) activity).setPendingPermissionHelper(permissionsHelper);
            permissionsHelper
                    .requestMissingPermissions(
                            activity,
                            1,
                            new DynamicPermissionsHelper.IPermissionRequestResultListener() {
                                @Override
                                public void onAllPermissionsGranted() {
                                    prepareFilePicker(directoryOnly != null && directoryOnly);
                                }

                                @Override
                                public void onAnyPermissionDenied(boolean isExplanationNeeded) {
                                    if (isExplanationNeeded) {
                                        getViewState().showMessage(R.string.msg_request_read_sd_denied_intent_open, true);
                                    } else {
                                        getViewState().showMessage(R.string.msg_request_read_sd_denied_init, true);
                                    }
                                }
                            });
        } else {
            prepareFilePicker(directoryOnly != null && directoryOnly);
        }
    }

    /**
     * Handles the picker's activity result. A null path list or a missing BookManager resets both
     * import flags. With read permission it cancels any running file manager, stores the paths and
     * derives their folders; any folder leads to the folder-shelf dialog, otherwise import starts
     * right away. Without permission nothing changes.
     */
    @MainThread
    public void processSelectedFiles(@NonNull final Activity activity,
                                     final int requestCode, final int resultCode, final Intent data) {
        // Creates a chooser when none exists, so the result can still be parsed.
        if (fileChooser == null) {
            fileChooser = new FileChooser();
        }

        ArrayList<String> filespaths = fileChooser.getFilesListFromActivityResult(requestCode, resultCode, data);
        if ((filespaths == null) || (bookManager == null)) {
            importInProgress = false;
            importingFiles = false;
        } else {
            boolean isReadExternalStoragePermissionGranted =
                    DynamicPermissionsHelper.checkPermissionIsGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (isReadExternalStoragePermissionGranted) {
                importingFiles = true;
                // No query and not empty, so the empty-list panel is hidden while files are being
                // processed.
                refreshListState(null, false, false);

                if (localFilesManager != null) {
                    localFilesManager.cancel();
                }

                localFilesManager = createLocalFilesManager();
                selectedFilePaths = filespaths;
                selectedFolders = LocalFilesManager.getSelectedFolders(selectedFilePaths);
                // For example, picking one folder and two files gives a non-empty folder set, so
                // the user is first asked about creating folder shelves.
                if (selectedFolders.size() > 0) {
                    runOnMainThread(this::showFolderShelfDialog);
                } else {
                    beginImport();
                    addSelectedFilesToLibrary();
                }
            }
        }
    }

    private void showFolderShelfDialog() {
        getViewState().showMagicShelfFolderDialog();
    }

    /**
     * Sets both flags before refreshListState, so the FAB update inside it sees importInProgress
     * and hides the FAB.
     */
    private void beginImport() {
        showAddingBooksMessageDeferred();
        importingFiles = true;
        importInProgress = true;
        refreshListState(null, false, false);
    }

    private void showAddingBooksMessage() {
        getViewState().showMessage("Добавляем книги", false);
    }

    private void showAddingBooksMessageDeferred() {
        runOnMainThread(this::showAddingBooksMessage);
    }

    /**
     * Creates shelves for the selected folders; onFolderShelvesCreated then syncs them, and the
     * sync results give the added-book count.
     */
    @MainThread
    public void onCreateFolderShelfDialogConfirmed() {
        beginImport();
        folderShelvesInteractor
                .createNewFolderShelves(selectedFolders,
                        this::onFolderShelvesCreated);
    }

    /**
     * A null list means no shelves were created: the view is told 0 shelves, and the import ends
     * with count 0, which shows the no-books message but does not reload.
     */
    private void onFolderShelvesCreated(List shelves) {
        if (shelves != null) {
            folderShelvesInteractor.syncFolderShelves(shelves,
                    this::onShelvesSynced);
        } else {
            runOnMainThread(this::notifyNoShelvesCreated);
            onBooksImportComplete(0, getImportResultMessage(0));
        }
    }

    private void notifyNoShelvesCreated() {
        getViewState().onShelvesCreated(0);
    }

    /**
     * Imports the picked files straight into the library without creating folder shelves.
     */
    @MainThread
    public void onCreateFolderShelfDialogDeclined() {
        beginImport();
        addSelectedFilesToLibrary();
    }

    public boolean isInEditMode() {
        return multiSelectInteractor.isMultiSelectModeEnabled();
    }

    public boolean isInSearchMode() {
        return searchMode;
    }

    public void onOptionsMenuCreated() {
        refreshOptionsMenu();
        updateEditModeButtonState();
    }

    /**
     * Edit mode toggles only on the library tab, outside an import, and when the cache holds at
     * least one book.
     */
    public void onToggleEditModeClicked() {
        if (isLibraryTabSelected() && !importingFiles && (bookCache.size() > 0)) {
            toggleEditMode();
        }
    }

    /**
     * Returns true when back was used to leave edit mode; false lets the caller handle back
     * itself.
     */
    public boolean onBackButtonClicked() {
        if (multiSelectInteractor.isMultiSelectModeEnabled()) {
            toggleEditMode();
            return true;
        }

        return false;
    }

    /**
     * Clears the search text before delegating, so openBook logs a plain library open rather than
     * a search-result open, and clears any pending search log.
     */
    public void onOpenLastReadBookClicked(@Nullable final Activity parentActivity, @NonNull BookInfo book) {
        searchText = "";
        lastLoggedSearchQuery = "";
        onBookItemClick(parentActivity, book);
    }

    public void onBookItemLongClick(@NonNull BookInfo book) {
        itemClickInteractor.onBookItemLongClicked(book);
    }

    public void onSelectAllCheckedStateUpdated(boolean value) {
        // Passes the whole cached list, so select-all covers every book currently shown.
        multiSelectInteractor.onSelectAllCheckedStateUpdated(value, bookCache.getCache());
    }

    public boolean isImportingFiles() {
        return importingFiles;
    }

    public void clearSearchCache() {
        if (serverSearchInteractor != null) {
            serverSearchInteractor.clearCache();
        }
    }

    @NonNull
    public String getSearchQuery() {
        // Never returns null, which lets callers such as syncUiFromCache call equals on the result
        // directly.
        return searchText == null ? "" : searchText;
    }

    public void resetSearchQueryToLog() {
        lastLoggedSearchQuery = null;
    }

    private void exitSearchInputOnOutsideTouch() {
        getViewState().exitSearchTextInputMode();
    }

    public void onTouchedOutsideSearchEditText() {
        runOnMainThread(this::exitSearchInputOnOutsideTouch);
    }

    private void exitSearchInputOnContextMenu() {
        getViewState().exitSearchTextInputMode();
    }

    /**
     * Both calls are posted in this order, so search input is closed before the view reacts to the
     * context menu.
     */
    public void afterBookContextMenuShown() {
        runOnMainThread(this::exitSearchInputOnContextMenu);
        runOnMainThread(this::notifyBookContextMenuShown);
    }

    private void notifyBookContextMenuShown() {
        getViewState().afterBookContextMenuShown();
    }

    /**
     * Tab changes affect the sort modes, the edit button state and the search icon, so all three
     * are recomputed.
     */
    public void onTabSelected(final int position) {
        selectedTabIndex = position;
        updateSortModes();
        updateEditModeButtonState();
        updateSearchIcon();
    }

    /**
     * Clears the menu flag before restoring the FAB; menu icons come back only on the library tab.
     */
    public void onActionMenuClosed() {
        fabMenuOpen = false;
        runOnMainThread(this::restoreFloatingButton);
    }

    private void restoreFloatingButton() {
        getViewState().showFloatingButton(true);
        getViewState().updateMenuIconsVisibility(isLibraryTabSelected());
    }

    private void toggleSortSettingsPanel() {
        getViewState().toggleSortSettingsPanelVisibility();
    }

    public void onShowSortSettingsButtonClicked() {
        runOnMainThread(this::toggleSortSettingsPanel);
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public boolean isLibraryTabSelected() {
        return selectedTabIndex == 0;
    }

    public void onShowSearchPanelClicked() {
        setSearchMode(true, "");
    }

    private void exitSearchInputOnScroll() {
        getViewState().exitSearchTextInputMode();
    }

    public void onBookListScrollStarted() {
        runOnMainThread(this::exitSearchInputOnScroll);
    }

    public void onAboutBookClicked(@NonNull BookInfo book) {
        getViewState().openAboutBookScreenForBook(book);
    }

    /**
     * Writes each reported sync status into both the cached UI list and BookManager's list,
     * matching by book id, then pushes the statuses to the view and re-evaluates the last opened
     * book. An empty array returns early.
     */
    final void updateCloudSyncStatuses(@Nullable final LongSparseArray<BookCloudFileStatus> syncStatusesArray) {
        if (syncStatusesArray.size() == 0) {
            return;
        }

        applyCloudStatuses(syncStatusesArray, bookCache.getCache());
        List<BookInfo> booksCopy = bookManager.getBooks();
        if (booksCopy != null) {
            applyCloudStatuses(syncStatusesArray, booksCopy);
        }

        runOnMainThread(() -> showCloudSyncStatuses(syncStatusesArray));

        restoreLastOpenedBook();
    }

    private void showCloudSyncStatuses(LongSparseArray<BookCloudFileStatus> syncStatusesArray) {
        getViewState().updateTargetCloudSyncStatuses(syncStatusesArray);
    }

    /**
     * Entering search updates the FAB immediately; leaving it posts the update 100 ms later on
     * mainHandler. When leaving with text that equals the current query and a known result count
     * (0 or more), the query is logged now and nothing stays pending; with other text it is stored
     * for syncUiFromCache to log once its results load.
     */
    void setSearchMode(final boolean isOn, @NonNull String text) {
        searchMode = isOn;

        if (isOn) {
            updateFloatingButtonVisibility();
        } else {
            mainHandler.postDelayed(this::updateFloatingButtonVisibility, 100);

            if (text.length() > 0) {
                if (text.equals(getSearchQuery())) {
                    if (lastSearchResultCount >= 0) {
                        statisticsHelper.logBookListSearchQuery(searchText, lastSearchResultCount > 0);
                    }
                    lastLoggedSearchQuery = null;
                } else {
                    lastLoggedSearchQuery = text;
                }
            }
        }

        // The last-read block is disabled while search mode or multi-select is on.
        refreshLastReadBlock();
    }

    /**
     * Updates the cache with local results first. With server search allowed and a non-empty
     * query, the query goes into searchSubject (resubscribing when the pipeline has no observers)
     * and a footer spinner shows until applyBookList merges the server results. Otherwise the
     * empty panel shows only for a non-null empty list; a null list counts as not empty.
     */
    void onLocalBooksFetched(@Nullable List<BookInfo> items,
                             @Nullable String query, @Nullable BookListSortMode mode, boolean hasHiddenBooks) {
        bookCache.update(items);

        if (isAllowedSearchBooksOnServer()
                && (query != null) && (!query.isEmpty()) && (serverSearchInteractor != null)) {
            if (!searchSubject.hasObservers()) {
                subscribeSearchQueries();
            }
            searchSubject.onNext(query);

            runOnMainThread(this::showFooterProgress);
        } else {
            boolean isEmptyList = (items != null) && items.isEmpty();
            refreshListState(query, isEmptyList, hasHiddenBooks);
        }
    }

    private void showFooterProgress() {
        getViewState().showFooterProgressIndicator(true, false);
    }

    private void exitSearchInputOnBookOpen() {
        getViewState().exitSearchTextInputMode();
    }

    /**
     * With non-empty search text three search statistics events are logged; otherwise a
     * library-open event carrying the sort mode. BookManager's list cache is cleared afterwards;
     * if that makes getBooks return null, the next non-forced load requeries.
     */
    protected void openBook(@NonNull BookInfo book, @NonNull String searchText,
                            @NonNull BookListSortMode sortMode) {
        runOnMainThread(this::exitSearchInputOnBookOpen);

        runOnMainThread(() -> openBookInView(book));

        if (searchText.length() > 0) {
            statisticsHelper.logBookOpenReadEvent(book, "Поиск");
            statisticsHelper.logActionInSearchResults("Чтение книги");
            statisticsHelper.logSearchInLibraryQueryWithBookInfo(book, searchText);
        } else {
            statisticsHelper.logBookOpenFromLibraryEvent(book, sortMode);
        }

        bookManager.clearBookListCache();
    }

    private void openBookInView(BookInfo book) {
        getViewState().openBook(book);
    }

    /**
     * Shows the empty panel with the last loaded query, so its wording matches whether a search
     * was running.
     */
    final void refreshIfCacheEmpty() {
        if ((bookCache == null) || (bookCache.size() == 0)) {
            refreshListState(lastSearchQuery, true, false);
        }
    }

    /**
     * HIDDEN while the FAB menu is open, ACTIVE on the library tab, INACTIVE on any other tab.
     */
    final void updateEditModeButtonState() {
        MultiSelectItemMode mode = fabMenuOpen ? MultiSelectItemMode.HIDDEN :
                (isLibraryTabSelected() ? MultiSelectItemMode.ACTIVE : MultiSelectItemMode.INACTIVE);
        runOnMainThread(() -> setEditModeButtonVisibility(mode));
    }

    private void setEditModeButtonVisibility(MultiSelectItemMode mode) {
        getViewState().updateEditModeButtonVisibility(mode);
    }

    private void updateSortListModes2() {
        // The panel gets the sort-mode array resource and the current mode's ordinal, and
        // setSortMode maps the chosen index back through values(), so the array must follow
        // BookListSortMode's declaration order.
        getViewState().updateSortListModes(R.array.book_list_sort_modes, sortMode.ordinal());
    }

    void updateSortModes() {
        runOnMainThread(this::updateSortListModes2);
    }

    /**
     * Looks up each book by id; books with no entry keep their old status. For example, statuses
     * {5: X} over books with ids 3 and 5 change only book 5.
     */
    private static void applyCloudStatuses(@NonNull LongSparseArray<BookCloudFileStatus> syncStatusesArray,
                                           @NonNull List<BookInfo> books) {
        if (syncStatusesArray.isEmpty() || books.isEmpty()) {
            return;
        }

        for (BookInfo book : books) {
            BookCloudFileStatus status = syncStatusesArray.get(book.getId());
            if (status != null) {
                book.setLastFileSyncStatus(status);
            }
        }
    }

    @NonNull
    private String[] getFileFormatsFilter() {
        return context.getResources().getStringArray(R.array.file_formats_choose_filter);
    }

    /**
     * A non-empty query gives the empty panel its search wording; FAB and search-icon visibility
     * are recomputed at the same time because both depend on list and import state.
     */
    private void refreshListState(@Nullable String query, boolean isListEmpty,
                                  boolean isHiddenFound) {
        boolean isSearching = (query != null) && (query.length() > 0);
        runOnMainThread(() -> setEmptyListPanelVisibility2(isListEmpty, isSearching, isHiddenFound));

        updateFloatingButtonVisibility();
        updateSearchIcon();
    }

    private void setEmptyListPanelVisibility2(boolean isListEmpty, boolean isSearching,
                                              boolean isHiddenFound) {
        getViewState().setEmptyListPanelVisibility(isListEmpty, isSearching, isHiddenFound);
    }

    /**
     * Sums the added-book id sets of all sync results, skipping null sets: two results with 3 and
     * 2 ids give 5. The view is told the number of results as the number of shelves created.
     */
    private void onShelvesSynced(List<FolderShelfSyncResult> syncResults) {
        runOnMainThread(() -> notifyShelvesCreated(syncResults));

        int addedBooksCount = 0;
        for (FolderShelfSyncResult result : syncResults) {
            Set<Long> bookIds = result.getAddedToLibraryBooksIds();
            if (bookIds != null) {
                addedBooksCount = addedBooksCount + bookIds.size();
            }
        }

        onBooksImportComplete(addedBooksCount, getImportResultMessage(addedBooksCount));
    }

    private void notifyShelvesCreated(List<FolderShelfSyncResult> syncResults) {
        int addedShelves = syncResults != null ? syncResults.size() : 0;
        getViewState().onShelvesCreated(addedShelves);
    }

    private void hideFloatingButtonAndMenuIcons() {
        getViewState().showFloatingButton(false);
        getViewState().updateMenuIconsVisibility(false);
    }

    /**
     * Replaces localFilesManager with a new one and imports the picked paths, filtered by the
     * chooser file formats; completion reports the imported count to onBooksImported.
     */
    private void addSelectedFilesToLibrary() {
        ICompletionResultListener<Integer> localBooksImportListener = this::onBooksImported;
        localFilesManager = createLocalFilesManager();
        localFilesManager.addSelectedFiles(
                context,
                bookManager,
                selectedFilePaths,
                context.getResources().getStringArray(R.array.file_formats_choose_filter),
                localBooksImportListener
        );

        selectedFilePaths = null;
    }

    private void onBooksImported(Integer importedBooksCount) {
        onBooksImportComplete(importedBooksCount, getImportResultMessage(importedBooksCount));
    }

    /**
     * Null or 0 selects the no-books string; any other count selects the plural resource, passing
     * the count both to choose the plural form and as the format argument (3 gives the form for 3
     * with 3 filled in).
     */
    private String getImportResultMessage(Integer importedBooksCount) {
        if ((importedBooksCount != null) && (importedBooksCount != 0)) {
            return context.getResources().getQuantityString(R.plurals.msg_some_books_have_been_added,
                    importedBooksCount, importedBooksCount);
        } else {
            return context.getString(R.string.msg_no_books_have_been_added);
        }
    }

    /**
     * Rebuilds books from the cache, the local results, recording each in cachedServerBooks. For
     * each local book with a persistent id, the first server item with the same server id lends
     * its cover URL and is removed from items, which changes the caller's list, so it is not added
     * twice. The remaining server items are switched to shop mode and appended to the cache, the
     * list and cachedServerBooks. For example, 4 local books with 1 match among 20 server items
     * give 23 entries; a null items list leaves only the local books.
     */
    private void applyBookList(@Nullable List<BookInfo> items, @Nullable String searchText) {
        books.clear();

        for (BookInfo book : bookCache.getCache()) {
            cachedServerBooks.putBookInfo(book);
            books.add(book);
        }

        getViewState().showFooterProgressIndicator(false, false);

        if (items != null) {
            for (BookInfo book : books) {
                if (book.hasPersistentId()) {
                    for (int i = 0; i < items.size(); ++i) {
                        BookInfo itemBook = items.get(i);
                        if (itemBook.getServerId() == book.getServerId()) {
                            book.setCoverPageUrl(itemBook.getCoverPageUrl());
                            items.remove(i);
                            break;
                        }
                    }
                }
            }

            for (BookInfo book : items) {
                book.setShopBookMode();
            }

            bookCache.addAll(items);
            books.addAll(items);
            cachedServerBooks.putBookInfoList(items);
        }

        boolean isEmptyList = books.isEmpty();
        refreshListState(searchText, isEmptyList, false);
    }

    /**
     * Hides the loading indicator and hands the view the list together with the current sort mode.
     */
    private void onBookListLoaded2(List<BookInfo> books) {
        getViewState().setIsLoadingIndicatorVisibility(false, true);

        getViewState().onBookListLoaded(books, sortMode);
    }

    /**
     * Synchronized on the presenter. The screen name depends on whether searchText is empty. A
     * requery happens when forced, when BookManager has no cached list, or when the text or sort
     * mode differs from the previous load, compared null-safely. For example, a second onStart
     * with the same text and mode and a cached list loads nothing.
     */
    @MainThread
    private synchronized void loadBooks(@Nullable BookListSortMode sortMode,
                                        @Nullable String searchText,
                                        boolean forceRefreshCache) {
        if (bookManager != null) {
            String currentScreenName = null;
            if ((searchText != null) && (searchText.length() > 0)) {
                currentScreenName = "Результаты поиска";
            } else {
                currentScreenName = "Книги";
            }

            // Only forced loads log the screen name, so repeated onStart calls do not log it
            // again.
            if (forceRefreshCache) {
                statisticsHelper.logCurrentScreen(currentScreenName);
            }

            final String displayScreenName = currentScreenName;
            runOnMainThread(() -> updateScreenName(displayScreenName));

            boolean needRequery = true;
            final List<BookInfo> data = bookManager.getBooks();
            if (!forceRefreshCache && (data != null)) {
                boolean isRepeat = isEqualOrBothNull(searchText, lastSearchQuery)
                        && isEqualOrBothNull(sortMode, lastSortMode);
                needRequery = !isRepeat;
            }

            if (forceRefreshCache || (data == null) || needRequery) {
                runOnMainThread(this::showLoadingIndicator);

                // Hides the empty-list panel while the new load runs.
                refreshListState(searchText, false, false);

                // Records the parameters before the request starts, so a repeated non-forced call
                // with the same pair skips the query instead of starting a second one.
                lastSearchQuery = searchText;
                lastSortMode = sortMode;

                final Observable<List<BookInfo>> booksObservable =
                        bookManager.getBookListAsync(sortMode, searchText, false);

                // Shelf data comes from the shared ShelfListPresenter; when it is unavailable the
                // shelf stream errors, the zip fails, and onBooksFetchError reloads the books
                // without hidden-shelf filtering.
                ShelfListPresenter shelfsPresenter = getShelfListPresenter();
                Observable<List<Shelf>> shelvesObservable = (shelfsPresenter != null)
                        ? shelfsPresenter.shelfManager.queryAllShelvesWithBooks(this.sortMode)
                        : Observable.error(new RuntimeException("Failed to load data! Can't get ShelvesPresenter"));

                // Library counts are saved only for the unfiltered list; a search result would
                // store wrong totals.
                boolean loadFullList = searchText == null || searchText.isEmpty();
                Observable<List<BookInfo>> libraryRequestObservable = loadFullList
                        ? booksObservable.map(this::saveLibraryCounts)
                        : booksObservable;

                // zip pairs each book list with one shelf list, so both queries must emit before
                // filtering runs.
                Observable<HiddenBooksOnShelvesFilterResult> mergedObservable =
                        Observable.zip(libraryRequestObservable, shelvesObservable,
                                        this::filterHiddenBooks);

                // With auto-download on, books whose file is missing are dropped from the list.
                if (userSettings.loadIsBookAutoDownloadEnabled()) {
                    mergedObservable = mergedObservable
                            .map(LibraryPresenterCommon::removeMissingBookFiles);
                }

                // Only subscribeOn is set, so the result and error handlers run on an io thread,
                // which is why the view calls they lead to are posted through runOnMainThread.
                commonDisposable.add(mergedObservable
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                filterResult -> onBooksFetched(searchText, sortMode, filterResult),
                                error -> onBooksFetchError(sortMode, searchText, error)));
            }
        }
    }

    private void showLoadingIndicator() {
        getViewState().setIsLoadingIndicatorVisibility(true, true);
    }

    private void onBooksFetched(String searchText, BookListSortMode sortMode,
                                HiddenBooksOnShelvesFilterResult filterResult) throws Exception {
        onLocalBooksFetched(filterResult.books, searchText, sortMode, filterResult.hasHiddenBooks);
    }

    /**
     * Shows the error, then retries a plain book query without shelf filtering or missing-file
     * removal; hasHiddenBooks is then false. If the retry fails too, only the message is shown.
     */
    private void onBooksFetchError(BookListSortMode sortMode, String searchText,
                                   Throwable error) throws Exception {
        runOnMainThread(() -> showFetchError(error));
        commonDisposable.add(bookManager.getBookListAsync(sortMode, searchText, false)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        items -> onBooksFetchedFromDb(searchText, sortMode, items),
                        this::onBookFetchFailed));
    }

    private void showFetchError(Throwable error) {
        getViewState().showMessage(error.getMessage(), false);
    }

    /**
     * Keeps books whose file exists and replaces the list on the same result object, which is then
     * returned.
     */
    private static HiddenBooksOnShelvesFilterResult removeMissingBookFiles(
            HiddenBooksOnShelvesFilterResult filterResult) throws Exception {
        final List<BookInfo> filteredBooks = new ArrayList<>();
        for (BookInfo book : filterResult.books) {
            if (book.isBookFileExists()) {
                filteredBooks.add(book);
            }
        }
        filterResult.books = filteredBooks;
        return filterResult;
    }

    /**
     * Stores the total and the number of books with a server id: 10 books of which 4 have server
     * ids save 10 and 4. A null list passes through without saving.
     */
    private List<BookInfo> saveLibraryCounts(@Nullable List<BookInfo> books) {
        if (books != null) {
            int serverBooksCount = 0;
            for (BookInfo book : books) {
                if (book.hasServerId()) {
                    ++serverBooksCount;
                }
            }
            userSettings.saveBooksInLibraryCount(books.size());
            userSettings.saveServerBooksInLibraryCount(serverBooksCount);
        }
        return books;
    }

    private void onBooksFetchedFromDb(String searchText, BookListSortMode sortMode,
                                      List<BookInfo> items) throws Exception {
        onLocalBooksFetched(items, searchText, sortMode, false);
    }

    private void onBookFetchFailed(Throwable error) throws Exception {
        runOnMainThread(() -> showErrorMessage(error));
    }

    private void showErrorMessage(Throwable error) {
        getViewState().showMessage(error.getMessage(), false);
    }

    /**
     * Reads the searchText field: with any search text, books pass unfiltered and hasHiddenBooks
     * is not set. Otherwise the ids of books on every hidden shelf are collected and those books
     * dropped. hasHiddenBooks is set whenever a hidden shelf holds at least one book, even if none
     * of those ids were in this list.
     */
    private HiddenBooksOnShelvesFilterResult filterHiddenBooks(List<BookInfo> books, List<Shelf> shelves) {
        HiddenBooksOnShelvesFilterResult result = new HiddenBooksOnShelvesFilterResult();
        // при поиске книги со скрытых полок не отфильтровываются
        if (!searchText.isEmpty()) {
            result.books = books;
            return result;
        }

        Set<Long> notShownBooksIds = new HashSet<>();
        for (Shelf shelf : shelves) {
            if (shelf.getHidden()) {
                for (BookInfo book : shelf.getBooks()) {
                    notShownBooksIds.add(book.getId());
                }
            }
        }

        if (notShownBooksIds.size() == 0) {
            result.books = books;
            return result;
        }

        List<BookInfo> filteredBooks = new ArrayList<>();
        for (BookInfo book : books) {
            if (!notShownBooksIds.contains(book.getId())) {
                filteredBooks.add(book);
            }
        }
        result.books = filteredBooks;
        result.hasHiddenBooks = true;
        return result;
    }

    /**
     * Looks up the shared shelf presenter by its tag; the result may be null, and loadBooks
     * handles that case.
     */
    @Nullable
    static ShelfListPresenter getShelfListPresenter() {
        SharedPresenterGetter<ShelfListPresenter> presenterGetter = new SharedPresenterGetter<>(ShelfListPresenter.class);
        String presenterTag = ShelfListPresenter.getPresenterTag();
        return presenterGetter.getSharedPresenterByTag(presenterTag);
    }

    private void updateScreenName(String screenName) {
        getViewState().updateCurrentScreenName(screenName);
    }

    /**
     * An id of -1 means no book has been opened. Otherwise the book comes from BookManager's
     * cache, which may give null, and the FAB visibility is recomputed. refreshLastReadBook runs
     * in both cases, with null when there is no book.
     */
    final void restoreLastOpenedBook() {
        long lastOpenedBookId = bookManager.getLastOpenedBookId();

        BookInfo lastOpenedBook = null;
        if (lastOpenedBookId != -1) {
            lastOpenedBook = bookManager.getCachedBookById(lastOpenedBookId);
            updateFloatingButtonVisibility();
        }

        refreshLastReadBook(lastOpenedBook);
    }

    /**
     * While an import runs, only a wait message is shown. Otherwise a new chooser is created
     * before the picker opens, so processSelectedFiles reads the result with the same chooser that
     * opened it.
     */
    private void prepareFilePicker(final boolean directoryOnly) {
        if (importInProgress) {
            runOnMainThread(this::showImportInProgressMessage);

            return;
        }

        fileChooser = new FileChooser();

        runOnMainThread(() -> openFilePickerDialog(directoryOnly));

        statisticsHelper.logCurrentScreen("Встроенный файловый менеджер");
    }

    private void showImportInProgressMessage() {
        getViewState().showMessage(R.string.msg_wait_while_importing, true);
    }

    private void openFilePickerDialog(boolean directoryOnly) {
        if (directoryOnly) {
            getViewState().openFilePickerForDir(fileChooser, getFileFormatsFilter());
        } else {
            getViewState().openFilePickerForFilesAndDirs(fileChooser, getFileFormatsFilter());
        }
    }

    /**
     * Removes every pending mainHandler message first, so a delayed update from setSearchMode
     * cannot override this newer state. The FAB is hidden in multi-select, in search mode and
     * while an import is in progress.
     */
    void updateFloatingButtonVisibility() {
        mainHandler.removeCallbacksAndMessages(null);

        boolean isMultiselectMode = multiSelectInteractor.isMultiSelectModeEnabled();
        boolean areFabButtonsHidden = isMultiselectMode || searchMode || importInProgress;
        runOnMainThread(() -> setFloatingButtonVisible(areFabButtonsHidden));
    }

    private void setFloatingButtonVisible(boolean isHidden) {
        getViewState().setFloatingButtonVisibilityAnimated(!isHidden);
    }

    /**
     * Unlike restoreLastOpenedBook, any negative id counts as none, and the book is fetched with
     * getBookById rather than from the cache.
     */
    final void restoreLastReadBook() {
        long lastOpenedBookId = bookManager.getLastOpenedBookId();
        if (lastOpenedBookId < 0) {
            refreshLastReadBook(null);
        } else {
            refreshLastReadBook(bookManager.getBookById(lastOpenedBookId, false));
        }
    }

    /**
     * With cloud sync enabled, a book whose file status is not EXISTS is replaced by null, so the
     * continue-reading block does not offer it. The copy to a final local lets the lambda capture
     * the chosen value.
     */
    private void refreshLastReadBook(@Nullable BookInfo lastReadBook) {
        BookInfo lastReadBook1 = lastReadBook;
        if (cloudSyncManager.isEnabled()) {
            if ((lastReadBook != null) && (lastReadBook.getBookFileStatus() != BookFileStatus.EXISTS)) {
                lastReadBook1 = null;
            }
        }

        final BookInfo lastOpenedBookCopy = lastReadBook1;
        runOnMainThread(() -> {
            updateContinueReadingBlock(lastOpenedBookCopy, true);
        });

        refreshLastReadBlock();
    }

    private void updateContinueReadingBlock(BookInfo lastOpenedBookCopy, boolean isInitial) {
        getViewState().refreshContinueReadingBlock(lastOpenedBookCopy, isInitial);
    }

    /**
     * Enabled only when neither multi-select nor search mode is on.
     */
    private void refreshLastReadBlock() {
        boolean isEnabled = (!multiSelectInteractor.isMultiSelectModeEnabled() && !searchMode);
        runOnMainThread(() -> setLastReadBlockEnabled(isEnabled));
    }

    private void setLastReadBlockEnabled(boolean isEnabled) {
        getViewState().setLastReadBookBlockEnabled(isEnabled);
    }

    /**
     * Visible only with the FAB menu closed, on the library tab, and either when the empty-list
     * flag is on or when BookManager holds a non-empty list.
     */
    private void updateSearchIcon() {
        boolean isVisible = !fabMenuOpen
                && (isLibraryTabSelected()
                && (showSearchBarInEmptyList || (!(bookManager.getBooks() == null) && !(bookManager.getBooks().size() == 0))));
        runOnMainThread(() -> setSearchIconVisibility(isVisible));
    }

    private void setSearchIconVisibility(boolean isVisible) {
        getViewState().updateSearchIconVisibility(isVisible);
    }

    final boolean hasSearchQuery() {
        return (searchText != null) && (searchText.length() > 0);
    }

    /**
     * Scans only the public Downloads directory with the search-filter formats. Any running file
     * manager is cancelled first so two scans don't overlap. Nothing happens without read
     * permission or a BookManager. The result messages are resolved with the application context
     * rather than the activity.
     */
    private void startLocalFilesSearch(@NonNull final Activity activity) {
        boolean isReadStoragePermissionGranted =
                DynamicPermissionsHelper.checkPermissionIsGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isReadStoragePermissionGranted && (bookManager != null)) {
            showAddingBooksMessageDeferred();

            importingFiles = true;

            final Context applicationContext = activity.getApplicationContext();
            ICompletionResultListener<Integer> localBooksImportListener = addedBooksCount -> {
                showBooksImportedFromDownloads(applicationContext, addedBooksCount);
            };

            if (localFilesManager != null) {
                localFilesManager.cancel();
            }

            localFilesManager = createLocalFilesManager();

            // ищем книги в папке Downloads
            Set<String> folders =
                    new HashSet<>(Collections.singletonList(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));
            String[] searchFilters = activity.getResources().getStringArray(R.array.file_formats_search_filter);
            String message = "Автозагрузка с устройства";
            localFilesManager.startSearchAsync(
                    bookManager, folders, searchFilters,
                    localBooksImportListener, message);
        }
    }

    /**
     * Same choice as getImportResultMessage but with the Downloads wording: null or 0 gives the
     * no-books string, other counts the plural form.
     */
    private void showBooksImportedFromDownloads(Context applicationContext, Integer addedBooksCount) {
        String importedMessage;
        if ((addedBooksCount != null) && (addedBooksCount != 0)) {
            importedMessage =
                    applicationContext.getResources().getQuantityString(R.plurals.msg_some_books_have_been_added_from_downloads, addedBooksCount, addedBooksCount);
        } else {
            importedMessage = applicationContext.getString(R.string.msg_no_books_have_been_added_from_downloads);
        }
        onBooksImportComplete(addedBooksCount, importedMessage);
    }

    /**
     * A positive count reloads the list, and any non-null count shows the message; a null count
     * shows nothing. The import flags are reset in every case and the FAB is recomputed, so it
     * comes back even after a failed import.
     */
    protected void onBooksImportComplete(@Nullable Integer addedBooksCount, @NonNull String message) {
        if (addedBooksCount != null) {
            if (addedBooksCount > 0) {
                refreshListState(null, false, false);
                reloadBookList();
            }

            runOnMainThread(() -> showImportResultMessage(message));
        }

        importingFiles = false;
        importInProgress = false;
        updateFloatingButtonVisibility();
    }

    private void showImportResultMessage(String message) {
        getViewState().showMessage(message, true);
    }

    /**
     * Null-safe equality used by loadBooks: two nulls are equal, a single null is not, otherwise
     * equals decides.
     */
    private static boolean isEqualOrBothNull(@Nullable Object first, @Nullable Object second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }

    /**
     * Ignores indexes past the last mode and a reselection of the current mode; otherwise it
     * saves, applies and force-reloads. For example, index 1 while the current ordinal is 0
     * switches to the second declared mode.
     */
    final void setSortMode(@Nonnegative int index) {
        BookListSortMode[] values = BookListSortMode.values();
        if ((index < values.length) && (sortMode.ordinal() != index)) {
            BookListSortMode sortMode = values[index];
            userSettings.saveBookListSortMode(sortMode);
            this.sortMode = sortMode;

            reloadBookList();
        }
    }

    /**
     * Entering edit mode closes search input, then switches the view's edit mode and sends it the
     * selected ids with the cache size as the total.
     */
    private void refreshOptionsMenu() {
        boolean isEditBookListModeEnabled = multiSelectInteractor.isMultiSelectModeEnabled();
        if (isEditBookListModeEnabled) {
            runOnMainThread(this::exitSearchInputOnMultiSelect);
        }

        runOnMainThread(() -> setEditBookListModeEnabled2(isEditBookListModeEnabled));

        if (isEditBookListModeEnabled) {
            Set<Long> selectedIds = multiSelectInteractor.getSelectedBookIds();
            runOnMainThread(() -> updateBooksSelected(selectedIds));
        }
    }

    private void exitSearchInputOnMultiSelect() {
        getViewState().exitSearchTextInputMode();
    }

    private void setEditBookListModeEnabled2(boolean isEnabled) {
        getViewState().setEditBookListModeEnabled(isEnabled);
    }

    private void updateBooksSelected(Set<Long> selectedIds) {
        getViewState().onBooksSelected(selectedIds, bookCache.size(), false);
    }

    private void notifyBooksDeleted(Set<Integer> booksToRemove) {
        getViewState().onBooksDeleted(booksToRemove);
    }

    /**
     * Every view update goes through here because load, import and delete callbacks may arrive on
     * background threads.
     */
    final void runOnMainThread(Runnable runnable) {
        systemUtils.executeInMainThread(runnable);
    }

    /**
     * Waits 200 ms after the last query, and switchMap drops any search still running for an older
     * query. Results arrive on the main thread and go to applyBookList. An error ends this
     * subscription, so onSearchFailed shows local books only and subscribes again.
     */
    private void subscribeSearchQueries() {
        commonDisposable.add(searchSubject
                .debounce(200, TimeUnit.MILLISECONDS)
                .switchMap(query -> searchBooks(query))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchResultsLoaded, this::onSearchFailed));
    }

    /**
     * Requests a page of 20, the same size onScrolledToTheBottom checks to decide whether more
     * results may exist.
     */
    private ObservableSource searchBooks(String query) throws Exception {
        return serverSearchInteractor.searchBooks(searchText, 20);
    }

    private void onSearchResultsLoaded(List data) throws Exception {
        applyBookList(data, searchText);
    }

    private void onSearchFailed(Throwable error) throws Exception {
        applyBookList(null, searchText);
        subscribeSearchQueries();
    }

    private void showFooterLoading() {
        getViewState().showFooterProgressIndicator(true, true);
    }

    /**
     * Clears the in-flight flag first, so a failure in the view calls cannot leave paging blocked;
     * a null page reports an error with code -1.
     */
    private void onMoreBooksLoaded(List<BookInfo> data) throws Exception {
        loadingMore.set(false);

        if (data != null) {
            books.addAll(data);
            bookCache.addAll(data);

            getViewState().showFooterProgressIndicator(false, true);
        } else {
            getViewState().onError(new ErrorInfo("Error: data == null!", -1));
            getViewState().showFooterProgressIndicator(false, true);
        }
    }

    private void onLoadMoreFailed(Throwable error) throws Exception {
        loadingMore.set(false);
        getViewState().onError(new ErrorInfo(error.getMessage()));
        getViewState().showFooterProgressIndicator(false, true);
    }

    /**
     * Events are received on the main thread; an error resubscribes, so deletions keep being
     * tracked after a failure.
     */
    private void subscribeDeleteEvents() {
        Disposable disposable = asyncEventPublisher.getDeleteEventPublisher()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onDeleteEvent((DeleteEvent) event), this::resubscribeDeleteEvents);

        commonDisposable.add(disposable);
    }

    private void resubscribeDeleteEvents(Throwable throwable) throws Exception {
        subscribeDeleteEvents();
    }

    private void onDeleteEvent(@NonNull DeleteEvent event) {
        switch (event.getDeleteEventType()) {
            // Removes the book from the cache first to learn its index, then tells the view that
            // single index; a book that is not in the cache changes nothing.
            case BEFORE_BOOK_DELETED: {
                BookInfo removedItem = ((BeforeDeleteBookEvent) event).getBook();
                Set<Integer> booksToRemove = new HashSet<>();
                int removedItemIndex = bookCache.indexOf(removedItem);
                if (removedItemIndex >= 0) {
                    bookCache.removeByIndex(removedItemIndex);
                    booksToRemove.add(removedItemIndex);
                    runOnMainThread(()
                            -> notifyBooksDeleted(booksToRemove));
                }
                break;
            }
            // After a single delete the book is removed by id, the empty panel shown if nothing
            // remains, the last-opened block re-evaluated, and multi-select ended with its
            // selection cleared.
            case AFTER_BOOK_DELETED: {
                removeBookFromCache(((AfterDeleteBookEvent) event).getBook());
                refreshIfCacheEmpty();
                restoreLastOpenedBook();

                if (multiSelectInteractor.isMultiSelectModeEnabled()) {
                    multiSelectInteractor.cancelMultiSelectMode();
                }
                multiSelectInteractor.clearSelection();
                break;
            }
            // The view receives the deleted indexes carried by the event, and the edit button
            // state is recomputed.
            case BEFORE_BOOKS_DELETED: {
                BeforeDeleteBooksEvent deleteEvent = (BeforeDeleteBooksEvent) event;
                runOnMainThread(() -> notifyBooksDeletedBefore(deleteEvent));
                updateEditModeButtonState();
                break;
            }
            // The subclass hook handles the list update, then multi-select is ended and its
            // selection cleared, as in the single-book case.
            case AFTER_BOOKS_DELETED: {
                ((AfterDeleteBooksEvent) event).getBooksToDelete();
                onAfterBooksDeleted();

                if (multiSelectInteractor.isMultiSelectModeEnabled()) {
                    multiSelectInteractor.cancelMultiSelectMode();
                }
                multiSelectInteractor.clearSelection();
                break;
            }
        }
    }

    private void notifyBooksDeletedBefore(BeforeDeleteBooksEvent deleteEvent) {
        getViewState().onBooksDeleted(deleteEvent.getDeletedItemsIndexes());
    }

    /**
     * Only a changed text triggers a forced reload, so repeating the same text does not requery.
     */
    @Override
    public synchronized void onTextSearched(@NonNull String text) {
        if (!text.equals(searchText)) {
            searchText = text;
            reloadBookList();
        }
    }

    @Override
    public void onCancelSearchTextInputModeClicked() {
    }

    /**
     * Logs only when something was searched and a result count is known, recording whether it
     * found anything; the server search cache is cleared either way.
     */
    @Override
    public void onClearSearchQueryClicked(@NonNull String query) {
        // записываем статистику только если что то искали
        if (query.length() > 0 && (lastSearchResultCount >= 0) && (searchText.length() > 0)) {
            statisticsHelper.logBookListSearchQuery(searchText, lastSearchResultCount > 0);
        }
        clearSearchCache();
    }

    /**
     * Clears the server search cache and leaves search mode, passing the query so it can be
     * logged.
     */
    @Override
    public void onSearchTextInputModeCancelled(@NonNull String query) {
        clearSearchCache();
        setSearchMode(false, query);
    }

    /**
     * Selection changes affect the options menu, the last-read block and the FAB, so all three are
     * refreshed.
     */
    @Override
    public void onBookListSelectionChanged(boolean isInMultiselectMode, @NonNull Set<Long> selectedBooksIds) {
        refreshOptionsMenu();
        refreshLastReadBlock();
        updateFloatingButtonVisibility();
    }

    @Override
    public void openBook(@NonNull BookInfo book) {
        openBook(book, searchText, sortMode);
    }

    /**
     * Pages only when more than 20 items are shown. More results are assumed when the query
     * differs from the interactor's last one or the last request returned a full page of 20. A
     * request then also needs a non-empty query, no load in flight, server search allowed and at
     * least 20 combined books. For example, a last request that found 12 books stops paging.
     */
    @Override
    public void onScrolledToTheBottom(int totalItemsCount) {
        if (totalItemsCount <= 20) {
            return;
        }

        String currentSearchQuery = searchText;
        // проверяем, что запрос изменился или, возможно, есть ещё результаты, которые можно подгрузить
        boolean hasMoreToLoad = (serverSearchInteractor != null) &&
                (currentSearchQuery != null) &&
                ((!currentSearchQuery.equals(serverSearchInteractor.getLastSearchQuery()))
                        || (serverSearchInteractor.getLastRequestFoundBooksCount() == 20));

        if (!hasMoreToLoad) {
            return;
        }

        if ((currentSearchQuery.length() > 0) && !loadingMore.get() &&
                isAllowedSearchBooksOnServer() && (serverSearchInteractor != null) &&
                (books.size() >= 20)) {// если размер нового списка меньше 20, то больше запрос не посылаем на сервер
            loadingMore.set(true);

            runOnMainThread(this::showFooterLoading);

            commonDisposable.add(serverSearchInteractor.searchBooks(currentSearchQuery, 20)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMoreBooksLoaded, this::onLoadMoreFailed));
        }

    }

    /**
     * Allows more loading only with a network connection and at least one item already shown.
     */
    @Override
    public boolean canDownloadMore(int totalItemsCount) {
        return systemUtils.isNetworkConnected(context) && (totalItemsCount > 0);
    }

    @Override
    public void updateUiDataOnly(List<BookInfo> books) {
        runOnMainThread(() -> showRecyclerData(books));
    }

    /**
     * Updates the list data and tells the view how many items it now holds.
     */
    private void showRecyclerData(List<BookInfo> books) {
        getViewState().updateRecyclerData(books);
        getViewState().onMoreItemsLoaded(books.size());
    }

    public abstract void onDownloadCancelClicked(@NonNull BookInfo localBook);

    /**
     * Matches by id and removes only the first match; the break ends the loop right after the
     * removal.
     */
    void removeBookFromCache(@NonNull BookInfo localBook) {
        for (BookInfo cachedItem : bookCache.getCache()) {
            if (cachedItem.getId() == localBook.getId()) {
                bookCache.remove(cachedItem);
                break;
            }
        }
    }

    public abstract void onBookItemClick(@Nullable Activity activity, @NonNull BookInfo book);

    /**
     * Refreshes the widgets that depend on the list, then logs a pending search query once its
     * results arrive: only when the current query equals the pending one and is non-empty,
     * recording whether anything was found. The stored result count (-1 for null) is later used by
     * setSearchMode and onClearSearchQueryClicked.
     */
    @Override
    public void syncUiFromCache(List<BookInfo> data) {
        restoreLastOpenedBook();
        updateEditModeButtonState();
        updateFloatingButtonVisibility();
        updateSearchIcon();

        final boolean isEmpty = data == null || data.size() == 0;
        final String lastQuery = getSearchQuery();

        // записываем в статистику, только если есть ещё не записанный запрос

        if (lastQuery.equals(lastLoggedSearchQuery) && (lastLoggedSearchQuery.length() > 0)) {
            statisticsHelper.logBookListSearchQuery(lastLoggedSearchQuery, !isEmpty);
            resetSearchQueryToLog();
        }
        // здесь сохраняем, сколько результатов нашли

        lastSearchResultCount = data == null ? -1 : data.size();

        runOnMainThread(() -> onBookListLoaded2(data));

        refreshOptionsMenu();
    }

    /**
     * Tag used to look up the shared instance of this presenter.
     */
    @NonNull
    public static String getPresenterTag() {
        return "library";
    }

    /**
     * Called for each scan or import; the returned manager replaces localFilesManager.
     */
    protected abstract LocalFilesManager createLocalFilesManager();

    /**
     * Called on the main thread after a multi-book delete, before multi-select is cancelled.
     */
    abstract void onAfterBooksDeleted();

    abstract void toggleEditMode();

    /**
     * Gates server search in onLocalBooksFetched and paging in onScrolledToTheBottom.
     */
    protected abstract boolean isAllowedSearchBooksOnServer();
}
