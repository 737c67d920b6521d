/*
 * Runs a file-manager screen that lets the user pick files or scan storage and import them,
 * sending action-bar and import-progress states to a Moxy view. Events from the injected
 * FileManagerController are received on the main thread and sent to handlers by ordinal. Approving
 * a selection, or accepting the scanner dialog, starts an import through FileImportInteractor. Its
 * results are pulled one at a time and turned into progress and summary states. File filters live
 * in UserSettings and are read again on each access, and changing them reloads every tab's list.
 * The event subscription starts in onFirstViewAttach and is disposed, together with any running
 * import, in onDestroy.
 */
package com.zalratec.books.mvp.presenters

import android.content.Context
import android.os.Environment
import com.zalratec.books.App
import com.zalratec.books.gui.fragments.filemanager.FileListBaseFragment
import com.zalratec.books.gui.fragments.filemanager.FileManagerActionBarViewState
import com.zalratec.books.gui.views.viewcontroller.FileImportInfo
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState
import com.zalratec.books.gui.views.viewcontroller.FileImportSummary
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController
import java.io.File
import java.lang.ref.WeakReference
import javax.inject.Inject
import moxy.InjectViewState
import moxy.MvpPresenter
import io.reactivex.FlowableSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Subscription
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItem
import com.zalratec.books.gui.adapters.filemanager.OnFilterStateChangedListener
import com.zalratec.books.interactors.FileImportInteractor
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.interactors.filemanager.FileManagerController
import com.zalratec.books.interactors.filemanager.event.FileManagerEvent
import com.zalratec.books.interactors.filemanager.event.SelectionChangeEvent
import com.zalratec.books.interactors.FileManagerInteractor
import com.zalratec.books.mvp.views.IFileManagerView
import unnamed.FileSelectionType
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.utils.SystemUtils
import com.zalratec.books.utils.files.importdto.FileImportSummaryResult
import com.zalratec.books.utils.files.fileprocessor.FileImportError
import com.zalratec.books.utils.files.sdcard.DiskUtils
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import unnamed.SelectedTabInfo

@InjectViewState
class FileManagerPresenter : MvpPresenter<IFileManagerView>(), SearchPanelController.ISearchPanelDelegate, OnFilterStateChangedListener {

    @Inject
    lateinit var bookManager: BookManager

    @Inject
    lateinit
    var userSettings: UserSettings

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var fileManagerController: FileManagerController

    @Inject
    lateinit var fileImportInteractor: FileImportInteractor

    @Inject
    lateinit var fileManagerInteractor: FileManagerInteractor

    private val systemUtils = SystemUtils()
    private val commonDisposable = CompositeDisposable()
    /**
     * Read in onComplete to decide whether the screen closes when an import ends;
     * onAddFilesToLibraryDialogAgreed sets it.
     */
    private var closeFragmentOnImportFinish: Boolean = true
    /**
     * Cleared while a selection import or a storage scan runs, so onBackPressed does nothing until
     * a selection, search or clear action sets it again.
     */
    private var backPressEnabled: Boolean = true
    private var selectedTabInfo: SelectedTabInfo = SelectedTabInfo(FileListType.DOWNLOADS, null)
    /**
     * Selected entries from the last SelectionChangeEvent, with paths as values; null until the
     * first such event arrives.
     */
    private var selectedItems: Map<Int, String>? = null
    /**
     * Kept so cancelFileScanning and onDestroy can cancel a running import.
     */
    var fileImportSubscription: Subscription? = null
    /**
     * Sum of filesProcessed from the latest import result, used when building the final result
     * message.
     */
    private var importedFilesCount: Int = 0
    private var fileScanDisposable: Disposable? = null
    var fileSelectionType: FileSelectionType = FileSelectionType.FILES
    private var isInSearchMode: Boolean = false
    private var appBarExpanded: Boolean = true

    /**
     * Weak references let the presenter look up tab fragments without keeping them in memory after
     * the view drops them.
     */
    private val tabInstanceMap: MutableMap<String, WeakReference<FileListBaseFragment<*>>>
            = HashMap()

    /**
     * The component fills the @Inject fields (FileManagerPresenter_MembersInjector) when the
     * presenter is built.
     */
    init {
        App.components.inject(this)
    }

    private fun cancelFileImportSubscription() {
        fileImportSubscription?.cancel()
    }

    private fun cancelFileScanningUi() {
        // Built from the processed count so far, so a cancelled import still reports how many
        // files went through.
        val scannerViewState = FileImportLayoutState.finishedWithResultMessage(importedFilesCount)
        scannerViewState.fileImportSummary?.let { summaryDto ->
            fileImportInteractor.onImportCompleteWithResult(summaryDto)
        }
        viewState.onFileImportStateChanged(scannerViewState)
        viewState.onFileImportFinishedWithResult(scannerViewState)
    }

    /**
     * An empty filter selection is replaced with FileExtensionInfo.getDefaultExtensionList() before closing, so
     * the stored selection is not left empty.
     */
    fun closeScreen() {
        if (selectedFileFiltersSet.isEmpty()) {
            userSettings.saveFileFilterList(FileExtensionInfo.getDefaultExtensionList())
        }
        runOnUiThread { closeScreenUi() }
    }

    private fun closeScreenUi() {
        viewState.closeScreen()
    }

    private fun disposeFileScanDisposable() {
        // Disposes only when a handle exists and is not yet disposed.
        fileScanDisposable?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable
            } else null
        }?.dispose()
    }

    /**
     * Checks the disk at call time, so a path that no longer exists is not a directory and stays
     * in the set. Removal goes through the iterator so the set is not changed while it is being
     * walked.
     */
    private fun excludeDirectories(selectedItems: MutableSet<String>) {
        val iterator = selectedItems.iterator()
        while (iterator.hasNext()) {
            val itPath = iterator.next()
            if (File(itPath).isDirectory) {
                iterator.remove()
            }
        }
    }

    private fun getCurrentFiltersSet(): Set<String> {
        val result = mutableSetOf<String>()
        val selectedFileFiltersSetCopy = selectedFileFiltersSet
        // Turns the stored FileExtensionInfo objects into the plain extension strings that the
        // import interactor receives.
        selectedFileFiltersSetCopy.mapTo(result, FileExtensionInfo::stringExtension)

        return result
    }

    private fun importFilesAndFolders(
        selectedFilesOrFolders: Set<String>, filesExtensions: Set<String>, recursiveDirScan: Boolean
    ) {
        // The import runs on the io scheduler and delivers to the main thread, so the subscriber
        // callbacks may touch the view directly.
        fileImportInteractor.addSelectedFilesAndFolders(selectedFilesOrFolders, filesExtensions, recursiveDirScan)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : FlowableSubscriber<FileImportSummaryResult> {
                // One result is asked for at a time; the next after the last one is handled.
                override fun onSubscribe(subscription: Subscription) {
                    // Stored before the first request so a cancel that comes in early can still
                    // reach it.
                    fileImportSubscription = subscription
                    subscription.request(1L)
                }

                override fun onNext(summaryResult: FileImportSummaryResult) {
                    processFileImportSummaryDto(summaryResult)
                    // Asking for the next result only after the current one has been shown keeps
                    // the progress states in order.
                    fileImportSubscription?.request(1L)
                }

                override fun onError(throwable: Throwable) {
                    onFileScanFailed(throwable)
                }

                override fun onComplete() {
                    // When the flag is false, the screen stays open after a successful import.
                    if (closeFragmentOnImportFinish) {
                        closeScreen()
                    }
                }
            })
    }

    private fun onAddFilesDialogCancelledUi() {
        val initUiState = FileManagerActionBarViewState.getInitState()
        viewState.onFragmentActionBarStateChanged(initUiState)
    }

    private fun approveSelectionClickedUi() {
        val disabledState = FileImportLayoutState.started()
        viewState.onFileImportStateChanged(disabledState)
        val disabledViewState = FileManagerActionBarViewState.getDisabledState()
        viewState.onFragmentActionBarStateChanged(disabledViewState)
    }

    private fun backPressedUi() {
        viewState.showAddFilesDialog(true)
    }

    private fun cancelSearchTextInputModeUi() {
        val initUiState = FileManagerActionBarViewState.getInitState()
        viewState.onFragmentActionBarStateChanged(initUiState)
    }

    private fun clearFileSelectionClickUi() {
        // The controller is told first, and then the action bar falls back to the search state if
        // a query is still stored, or to the initial state if not.
        fileManagerController.onFileSelectionCancelledByUser()
        val searchText = fileManagerController.previousSearchQuery
        val currentScreenState: FileManagerActionBarViewState = when {
            searchText.isNotEmpty() -> FileManagerActionBarViewState.getSearchState(searchText)
            else -> FileManagerActionBarViewState.getInitState()
        }
        viewState.onFragmentActionBarStateChanged(currentScreenState)
    }

    private fun fileManagerEventUi() {
        viewState.showAddFilesDialog(false)
    }

    fun onFileManagerSubscriptionError(throwable: Throwable?) {
        // The error is not shown; the presenter subscribes again. The failed subscription stays in
        // commonDisposable.
        subscribeOnFileManagerEvents()
    }

    /**
     * Called on the main thread from the import subscriber, so the view is updated directly. The
     * screen is then closed whatever closeFragmentOnImportFinish holds.
     */
    fun onFileScanFailed(throwable: Throwable?) {
        val scannerViewState = FileImportLayoutState.finishedWithResultMessage(importedFilesCount)
        scannerViewState.fileImportSummary?.let { summaryDto ->
            fileImportInteractor.onImportCompleteWithResult(summaryDto)
        }
        viewState.onFileImportStateChanged(scannerViewState)
        viewState.onFileImportFinishedWithResult(scannerViewState)
        closeScreen()
    }

    private fun firstViewAttachInitialUi() {
        val initUiState = FileManagerActionBarViewState.getInitState()
        viewState.onFragmentActionBarStateChanged(initUiState)
    }

    private fun firstViewAttachPathsUi() {
        // Tabs are built from the removable storage paths reported for the app context.
        viewState.initTabs(DiskUtils.getLimitedOnlyRemovableStorageList(appContext))
    }

    /**
     * Filters are refreshed and the lists reloaded before the recursive scan starts. Back
     * navigation stays off until a later selection, search or clear action turns it on again.
     */
    private fun onScannerDialogApproved() {
        refreshFilterList()
        backPressEnabled = false
        runOnUiThread { scannerDialogApprovedUi() }
        scanMemoryForBooks()
    }

    private fun scannerDialogApprovedUi() {
        viewState.onFileImportStateChanged(FileImportLayoutState.started())
        val initViewState = FileManagerActionBarViewState.getDisabledState()
        viewState.onFragmentActionBarStateChanged(initViewState)
    }

    private fun onScannerDialogCancelled() {
        refreshFilterList()
    }

    private fun onSelectedItemCountChange(selectedItems: Map<Int, String>) {
        this.selectedItems = selectedItems
        backPressEnabled = true
        runOnUiThread {
            selectedItemCountChangeUi(selectedItems)
        }
    }

    /**
     * Empty selection with search text gives SEARCH, and empty selection without it gives INITIAL.
     * With 2 items and search "abc" the result is BOOK_SELECTION_FROM_SEARCH with count 2. With 2
     * items and no search text it is BOOK_SELECTION with count 2. The count is of the selected
     * books: folders, which onApproveSelectionClicked leaves out of the import, are not counted.
     */
    private fun selectedItemCountChangeUi(selectedItems: Map<Int, String>) {
        val openTab = fileManagerController.previousSearchQuery
        // A path that no longer exists on disk counts as a book, because isDirectory returns false
        // for it.
        val booksCount = selectedItems.values.count { !File(it).isDirectory }
        val currentScreenState: FileManagerActionBarViewState = when {
            selectedItems.isEmpty() -> {
                when {
                    openTab.isNotEmpty() -> FileManagerActionBarViewState.getSearchState(openTab)
                    else -> FileManagerActionBarViewState.getInitState()
                }
            }

            openTab.isNotEmpty() -> FileManagerActionBarViewState.getBookSelectionFromSearchState(
                booksCount, openTab
            )

            else -> FileManagerActionBarViewState.getBookSelectionState(booksCount)
        }
        viewState.onFragmentActionBarStateChanged(currentScreenState)
    }

    override fun onTextSearched(text: String) {
        // The query is updated only when it differs from the stored one and search mode is active.
        // If "ab" is already stored, searching "ab" again does nothing.
        if (fileManagerController.previousSearchQuery != text && isInSearchMode) {
            fileManagerController.previousSearchQuery = text
            runOnUiThread {
                textSearchedUi(
                    text
                )
            }
            val selectedTabInfo = selectedTabInfo
            // Only the selected tab is reloaded, using the path stored by onTabSelected.
            fileManagerController.onReloadTargetListNeed(selectedTabInfo.fileListType, selectedTabInfo.pathToFiles)
        }
    }

    private fun textSearchedUi(searchText: String) {
        val currentScreenState = FileManagerActionBarViewState.getSearchState(searchText)
        viewState.onFragmentActionBarStateChanged(currentScreenState)
    }

    fun processFileImportSummaryDto(importDto: FileImportSummaryResult) {
        // Worked case: totalFiles 5 with counters processing 2 and 3 gives 5, so the import counts
        // as finished. Counters processing 2 and 2 give 4, so only a progress state is shown.
        val filesCount = importDto.totalFiles
        var importedFilesCounter = 0
        importDto.counters.forEach { fileInfo ->
            importedFilesCounter += fileInfo.filesProcessed
        }
        importedFilesCount = importedFilesCounter
        val isAllFilesImported = importedFilesCounter == filesCount
        val fileSummaryDto = importDto
        runOnUiThread {
            fileImportSummaryUi(
                filesCount,
                importedFilesCounter,
                isAllFilesImported,
                fileSummaryDto
            )
        }
    }

    private fun fileImportSummaryUi(
        filesCount: Int, importedFilesCounter: Int, isAllFilesImported: Boolean, fileSummaryDto: FileImportSummaryResult
    ) {
        val importResultNotFoundFiles = fileSummaryDto.counters
        // A progress state is sent for every result, including the last one, before any final
        // summary.
        val processingViewState = FileImportLayoutState.inProcess(filesCount, importedFilesCounter)
        viewState.onFileImportStateChanged(processingViewState)
        if (isAllFilesImported) {
            val importedFiles = mutableListOf<FileImportInfo>()
            val fileExtras = mutableListOf<FileImportError>()
            // Each counter becomes one FileImportInfo, and the errors of all counters are joined
            // into one list for the summary.
            importResultNotFoundFiles.mapTo(importedFiles) { importInfoDto ->
                FileImportInfo(
                    importInfoDto.filesAdded, importInfoDto.importType, importInfoDto.fileAddedListPath
                )
            }

            importResultNotFoundFiles.flatMapTo(fileExtras) { importInfoDto ->
                importInfoDto.fileImportErrors
            }
            val importedFilesCount = importedFilesCount
            val fileLists = FileImportSummary(
                importedFiles, fileExtras
            )
            // This local viewState hides the presenter's viewState property, so the view calls
            // below use the this@FileManagerPresenter qualifier.
            val viewState = FileImportLayoutState.finishedWithSummary(importedFilesCount, fileLists)
            viewState.fileImportSummary?.let {
                fileImportInteractor.onImportCompleteWithResult(it)
            }
            this@FileManagerPresenter.viewState.onFileImportStateChanged(viewState)
            this@FileManagerPresenter.viewState.onFileImportFinishedWithResult(viewState)
        }
    }

    fun processFileManagerEvent(event: FileManagerEvent) {
        // Event types are matched by their position in FileManagerEventType
        when (event.fileManagerEventType.ordinal) {
            // The cast throws ClassCastException if an event with ordinal 0 is not a
            // SelectionChangeEvent. Ordinals 2, 3 and anything above 6 are ignored.
            0 -> onSelectedItemCountChange((event as SelectionChangeEvent).selectedItems)

            1 -> onApproveSelectionClicked()

            4 -> onScannerDialogApproved()

            5 -> onScannerDialogCancelled()

            6 -> runOnUiThread { fileManagerEventUi() }
        }
    }

    private fun refreshFilterList() {
        runOnUiThread { refreshFilterListUi() }
        reloadAllFileLists()
    }

    private fun refreshFilterListUi() {
        viewState.updateFiltersCheckedState(selectedFileFiltersSet)
    }

    private fun reloadAllFileLists() {
        // Every FileListType is reloaded without a path, because a filter change affects every
        // tab.
        for (itTabType in FileListType.values()) {
            fileManagerController.onReloadTargetListNeed(itTabType)
        }
    }

    private fun runOnUiThread(runnable: Runnable) {
        systemUtils.executeInMainThread(runnable)
    }

    private fun scanMemoryForBooks() {
        val result = mutableSetOf<String>()
        // The storage root from the platform plus all removable storage paths form the scan roots.
        // Because they are collected in a set, a duplicate path is scanned only once.
        val internalMemoryPath = Environment.getExternalStorageDirectory().absolutePath
        result.add(internalMemoryPath)
        val externalMemoryPathsList = DiskUtils.getLimitedOnlyRemovableStorageList(appContext)
        if (externalMemoryPathsList.isNotEmpty()) {
            result.addAll(externalMemoryPathsList)
        }
        importFilesAndFolders(
            result, getCurrentFiltersSet(), true
        )
    }

    private fun subscribeOnFileManagerEvents() {
        // Handlers run on the main thread, and the disposable is kept so onDestroy can end the
        // subscription.
        val observer = fileManagerController.getFileManagerEventPublisher()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::processFileManagerEvent, ::onFileManagerSubscriptionError)
        commonDisposable.add(observer)
    }

    companion object {

        val TAG = FileManagerPresenter::class.java.simpleName
    }

    fun cacheTabInstance(tabTitle: String, tabInstance: FileListBaseFragment<*>) {
        // A second fragment cached under the same title replaces the first.
        tabInstanceMap[tabTitle] = WeakReference(tabInstance)
    }

    fun cancelFileScanning() {
        // Both handles are cancelled before the final state is shown, so no later result
        // overwrites the cancelled message.
        disposeFileScanDisposable()
        cancelFileImportSubscription()
        runOnUiThread {
            cancelFileScanningUi()
        }
        closeScreen()
    }

    val selectedFileFiltersSet: Set<FileExtensionInfo>
        get() = userSettings.loadFileFilterList()

    fun getTabInstance(tabTitle: String): FileListBaseFragment<*>? {
        val weakRefObject = tabInstanceMap[tabTitle]
        // Returns null when no fragment was cached under that title or when the fragment has
        // already been collected.
        return weakRefObject?.get()
    }

    fun onAddFilesDialogCancelled() {
        runOnUiThread { onAddFilesDialogCancelledUi() }
        fileManagerController.onFileImportCancelled()
    }

    fun onAddFilesToLibraryDialogAgreed(closeFragmentOnImportFinish: Boolean) {
        // Stored before the import starts, so onComplete reads the value chosen in this dialog.
        this.closeFragmentOnImportFinish = closeFragmentOnImportFinish
        onApproveSelectionClicked()
    }

    fun onApproveSelectionClicked() {
        // Does nothing when there is no selection or it is empty, so no import or disabled state
        // is triggered.
        if (selectedItems != null && selectedItems!!.isNotEmpty()) {
            backPressEnabled = false
            runOnUiThread { approveSelectionClickedUi() }
            val filesForImport = mutableSetOf<String>()
            // Worked case: the selection {1="/a/b.epub", 2="/a/dir"} becomes {"/a/b.epub"} once
            // excludeDirectories removes the folder.
            selectedItems?.entries?.mapTo(filesForImport) {
                it.value
            }
            excludeDirectories(filesForImport)
            importFilesAndFolders(
                filesForImport, getCurrentFiltersSet(), false
            )
        }
    }

    /**
     * Always returns true, so the press is consumed even while back navigation is disabled. With a
     * selection it asks about adding the files; without one it closes the screen.
     */
    fun onBackPressed(): Boolean {
        if (backPressEnabled) {
            val selectedItems = selectedItems
            if (selectedItems?.isNotEmpty() == true) {
                runOnUiThread { backPressedUi() }
            } else {
                closeScreen()
            }
        }
        return true
    }

    override fun onCancelSearchTextInputModeClicked() {
        backPressEnabled = true
        // The query is cleared before the selected tab is reloaded.
        fileManagerController.previousSearchQuery = ""
        fileManagerController.onReloadTargetListNeed(
            selectedTabInfo.fileListType, selectedTabInfo.pathToFiles
        )
        runOnUiThread { cancelSearchTextInputModeUi() }
    }

    fun onClearFileSelectionClick() {
        backPressEnabled = true
        runOnUiThread { clearFileSelectionClickUi() }
    }

    override fun onClearSearchQueryClicked(enteredText: String) {
        // Clears the stored query only; it does not reload any list or change the action bar.
        fileManagerController.previousSearchQuery = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelFileImportSubscription()
        commonDisposable.dispose()
        // The query is kept on the injected controller rather than in the presenter, so it is
        // reset here when the presenter is destroyed.
        fileManagerController.previousSearchQuery = ""
    }

    /**
     * Worked case: with {pdf, epub} saved and an item holding {epub, txt}, selecting saves {pdf,
     * epub, txt}, while deselecting saves {pdf}. Every tab is then reloaded.
     */
    override fun onFilterStateChanged(isSelected: Boolean, listItem: FileExtensionInfoListItem) {
        val filtersToToggle = listItem.extensionInfoList
        val modifiedFilterSet = mutableSetOf<FileExtensionInfo>()

        modifiedFilterSet.addAll(selectedFileFiltersSet)
        if (isSelected) {
            modifiedFilterSet.addAll(filtersToToggle)
        } else {
            modifiedFilterSet.removeAll(filtersToToggle)
        }
        userSettings.saveFileFilterList(modifiedFilterSet)
        reloadAllFileLists()
    }

    override fun onFirstViewAttach() {
        // The initial action bar is set, then the event subscription starts, then the tabs are
        // built.
        runOnUiThread { firstViewAttachInitialUi() }
        subscribeOnFileManagerEvents()
        runOnUiThread { firstViewAttachPathsUi() }
    }

    fun onSearchClicked() {
        backPressEnabled = true
        runOnUiThread { onSearchClickedUi() }
    }

    private fun onSearchClickedUi() {
        // Search opens with an empty query; onTextSearched fills it in later.
        val currentScreenState = FileManagerActionBarViewState.getSearchState("")
        viewState.onFragmentActionBarStateChanged(currentScreenState)
    }

    /**
     * The fragment reports its app bar's state here whenever it flips.
     */
    fun setAppBarExpanded(expanded: Boolean) {
        appBarExpanded = expanded
    }

    fun onSearchModeEntered() {
        // onTextSearched acts only after this has been called.
        isInSearchMode = true
    }

    override fun onSearchTextInputModeCancelled(enteredText: String) {
        // Leaving search mode clears the query without reloading, unlike
        // onCancelSearchTextInputModeClicked.
        isInSearchMode = false
        fileManagerController.previousSearchQuery = ""
    }

    fun onTabSelected(selectedTapType: FileListType, pathToFiles: String?) {
        // Kept so that later search and cancel actions reload this tab with its path.
        selectedTabInfo = SelectedTabInfo(selectedTapType, pathToFiles)
    }

}
