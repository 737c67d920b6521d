package com.zalratec.books.mvp.presenters

import android.content.Context
import android.os.Environment
import com.zalratec.books.App
import com.zalratec.books.gui.fragments.filemanager.FileListBaseFragment
import java.io.File
import java.lang.ref.WeakReference
import javax.inject.Inject
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ConsumerObserver
import unnamed.DisposableContainer
import unnamed.Disposable2
import unnamed.EngineHolder
import unnamed.FileFilterListItem
import unnamed.FileImportInteractor
import unnamed.FileImportSummaryDto
import com.zalratec.books.interactors.filemanager.FileManagerController
import com.zalratec.books.interactors.filemanager.event.FileManagerEvent
import com.zalratec.books.interactors.filemanager.event.FileManagerEventType
import com.zalratec.books.interactors.FileManagerInteractor
import unnamed.FileManagerView
import unnamed.FileSelectionListener
import unnamed.FileSelectionType
import unnamed.FileTabType
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import unnamed.Functions
import unnamed.HandlerHolder
import unnamed.ImportSubscription
import unnamed.ImportedFileDescription
import unnamed.ImportedFilesSummary
import unnamed.IoScheduler
import unnamed.ItemSelectionChangedEvent
import unnamed.OptionalJsonAdapter
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import unnamed.ScannerViewState
import unnamed.SchedulerProvider
import unnamed.ScreenMode
import unnamed.SearchInputListener
import unnamed.SelectedTabInfo
import unnamed.ShiftJisDecoder

@InjectViewState
class FileManagerPresenter : MvpPresenter<FileManagerView>(), SearchInputListener, FileSelectionListener {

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

    private val systemUtils = HandlerHolder()
    private val commonDisposable = DisposableContainer()
    private var closeFragmentOnImportFinish: Boolean = true
    private var backPressEnabled: Boolean = true
    private var selectedTabInfo: SelectedTabInfo = SelectedTabInfo(FileTabType.DOWNLOADS, null)
    private var selectedItems: Map<Int, String>? = null
    var fileImportSubscription: ImportSubscription? = null
    private var importedFilesCount: Int = 0
    private var fileScanDisposable: Disposable2? = null
    var fileSelectionType: FileSelectionType = FileSelectionType.FILES
    private var isInSearchMode: Boolean = false

    /**
     * Weak references let cached fragments be collected. getTabInstance then returns null, just as
     * it does for an unknown title.
     */
    private val tabInstanceMap: MutableMap<String, WeakReference<FileListBaseFragment<*>>>
            = HashMap()

    /**
     * Dependencies are fetched from App.components when the presenter is built. Each cast throws
     * if a provider yields a different type.
     */
    init {
        val appComponent = App.components
        bookManager = appComponent.bookManagerProvider.get() as BookManager
        userSettings = appComponent.userSettingsProvider.get()
        appContext = appComponent.appContextProvider.get() as Context
        fileManagerController = appComponent.fileManagerControllerProvider.get() as FileManagerController
        fileImportInteractor = appComponent.fileImportInteractorProvider.get() as FileImportInteractor
        fileManagerInteractor = appComponent.fileManagerInteractorProvider.get() as FileManagerInteractor
    }

    private fun cancelFileImportSubscription() {
        fileImportSubscription?.cancel()
    }

    /**
     * The summary is emitted only when the state carries one.
     */
    private fun cancelFileScanningUi() {
        val scannerViewState = ScannerViewState(
            isFinished = true, numberOfImportedFiles = importedFilesCount
        )
        scannerViewState.filesLists?.let { summaryDto ->
            fileImportInteractor.importResults.summaries.emit(summaryDto)
        }
        viewState.showScannerState(scannerViewState)
        viewState.finishScanning(scannerViewState)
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

    /**
     * Dispose is called only on a disposable that is not already disposed.
     */
    private fun disposeFileScanDisposable() {
        fileScanDisposable?.let { dis2 ->
            if (!dis2.isDisposed()) {
                dis2
            } else null
        }?.dispose()
    }

    /**
     * Removal goes through the iterator to avoid ConcurrentModificationException. A path that does
     * not exist is not a directory, so it is kept.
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

    /**
     * Filters are reduced to extensions, and filters sharing an extension collapse to one entry.
     */
    private fun getCurrentFiltersSet(): Set<String> {
        val result = mutableSetOf<String>()
        val selectedFileFiltersSetCopy = selectedFileFiltersSet
        selectedFileFiltersSetCopy.mapTo(result, FileExtensionInfo::stringExtension)

        return result
    }

    private fun importFilesAndFolders(
        selectedFilesOrFolders: Set<String>, filesExtensions: Set<String>, recursiveDirScan: Boolean
    ) {
        // Import work runs on the IO scheduler, and results are delivered on the scheduler from
        // SchedulerProvider.
        fileImportInteractor.importFiles(selectedFilesOrFolders, filesExtensions, recursiveDirScan)
            .subscribeOn(IoScheduler.scheduler)
            .observeOn(SchedulerProvider.getScheduler())
            .subscribe(OptionalJsonAdapter(this, 3))
    }

    private fun onAddFilesDialogCancelledUi() {
        val initUiState = EngineHolder(ScreenMode.INITIAL, null, null, 3, false)
        viewState.showScreenState(initUiState)
    }

    private fun approveSelectionClickedUi() {
        val disabledState = ScannerViewState(isFinished = false)
        viewState.showScannerState(disabledState)
        val disabledViewState = EngineHolder(ScreenMode.DISABLED, null, null, 3, false)
        viewState.showScreenState(disabledViewState)
    }

    private fun backPressedUi() {
        viewState.showSelectionCancelDialog(true)
    }

    private fun cancelSearchTextInputModeUi() {
        val initUiState = EngineHolder(ScreenMode.INITIAL, null, null, 3, false)
        viewState.showScreenState(initUiState)
    }

    private fun clearFileSelectionClickUi() {
        fileManagerController.events.emit(FileManagerEvent(FileManagerEventType.SELECTION_CANCELLED_BY_USER))
        val searchText = fileManagerController.searchText
        val currentScreenState: EngineHolder = when {
            searchText.isNotEmpty() -> EngineHolder(ScreenMode.SEARCH, null, searchText, 3, false)
            else -> EngineHolder(ScreenMode.INITIAL, null, null, 3, false)
        }
        viewState.showScreenState(currentScreenState)
    }

    private fun fileManagerEventUi() {
        viewState.showSelectionCancelDialog(false)
    }

    /**
     * An error ends the event stream, so a new subscription is made to keep receiving events. Each
     * new observer is also added to commonDisposable.
     */
    fun onFileManagerSubscriptionError(throwable: Throwable?) {
        subscribeOnFileManagerEvents()
    }

    /**
     * The scan ends with the files counted so far, and then the screen is closed.
     */
    fun onFileScanFailed(throwable: Throwable?) {
        val scannerViewState = ScannerViewState(
            isFinished = true, numberOfImportedFiles = importedFilesCount
        )
        scannerViewState.filesLists?.let { summaryDto ->
            fileImportInteractor.importResults.summaries.emit(summaryDto)
        }
        viewState.showScannerState(scannerViewState)
        viewState.finishScanning(scannerViewState)
        closeScreen()
    }

    private fun firstViewAttachInitialUi() {
        val initUiState = EngineHolder(ScreenMode.INITIAL, null, null, 3, false)
        viewState.showScreenState(initUiState)
    }

    private fun firstViewAttachPathsUi() {
        viewState.showStoragePaths(ShiftJisDecoder.getExternalStoragePaths(appContext))
    }

    /**
     * Back press is disabled before the scan starts, so it cannot close the screen mid-scan.
     * onBackPressed still consumes the press.
     */
    private fun onScannerDialogApproved() {
        refreshFilterList()
        backPressEnabled = false
        runOnUiThread { scannerDialogApprovedUi() }
        scanMemoryForBooks()
    }

    private fun scannerDialogApprovedUi() {
        viewState.showScannerState(ScannerViewState(isFinished = false))
        val initViewState = EngineHolder(ScreenMode.DISABLED, null, null, 3, false)
        viewState.showScreenState(initViewState)
    }

    private fun onScannerDialogCancelled() {
        refreshFilterList()
    }

    /**
     * A change in selection re-enables back press that an approval or scan had disabled.
     */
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
     * items and no search text it is BOOK_SELECTION with count 2.
     */
    private fun selectedItemCountChangeUi(selectedItems: Map<Int, String>) {
        val openTab = fileManagerController.searchText
        val currentScreenState: EngineHolder = when {
            selectedItems.isEmpty() -> {
                when {
                    openTab.isNotEmpty() -> EngineHolder(ScreenMode.SEARCH, null, openTab, 3, false)
                    else -> EngineHolder(ScreenMode.INITIAL, null, null, 3, false)
                }
            }

            openTab.isNotEmpty() -> EngineHolder(
                ScreenMode.BOOK_SELECTION_FROM_SEARCH, selectedItems.size, openTab, 3, false
            )

            else -> EngineHolder(ScreenMode.BOOK_SELECTION, selectedItems.size, null, 3, false)
        }
        viewState.showScreenState(currentScreenState)
    }

    /**
     * Unchanged text and text arriving outside search mode are ignored. Only the currently
     * selected tab is reloaded.
     */
    override fun onTextSearched(text: String) {
        if (fileManagerController.searchText != text && isInSearchMode) {
            fileManagerController.searchText = text
            runOnUiThread {
                textSearchedUi(
                    text
                )
            }
            // Tab type and path are read from one snapshot, so a concurrent onTabSelected cannot
            // mix values from two tabs.
            val selectedTabInfo = selectedTabInfo
            fileManagerController.reloadTab(selectedTabInfo.tabType, selectedTabInfo.path)
        }
    }

    private fun textSearchedUi(searchText: String) {
        val currentScreenState = EngineHolder(ScreenMode.SEARCH, null, searchText, 3, false)
        viewState.showScreenState(currentScreenState)
    }

    /**
     * The total is worked out here and the values are captured before posting to the UI thread.
     * For example, totalFilesCount 5 with files reporting 2 and 3 processed gives 5, so the import
     * counts as complete.
     */
    fun processFileImportSummaryDto(importDto: FileImportSummaryDto) {
        val filesCount = importDto.totalFilesCount
        var importedFilesCounter = 0
        importDto.files.forEach { fileInfo ->
            importedFilesCounter += fileInfo.processedFilesCount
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

    /**
     * Progress is shown on every update. The summary is emitted and scanning finished only when
     * the processed count equals the total.
     */
    private fun fileImportSummaryUi(
        filesCount: Int, importedFilesCounter: Int, isAllFilesImported: Boolean, fileSummaryDto: FileImportSummaryDto
    ) {
        val importResultNotFoundFiles = fileSummaryDto.files
        val processingViewState = ScannerViewState(
            isFinished = false, filesCount = filesCount, numberOfImportedFiles = importedFilesCounter
        )
        viewState.showScannerState(processingViewState)
        if (isAllFilesImported) {
            val importedFiles = mutableListOf<ImportedFileDescription>()
            val fileExtras = mutableListOf<Any>()
            importResultNotFoundFiles.mapTo(importedFiles) { importInfoDto ->
                ImportedFileDescription(
                    importInfoDto.parentDirectoryName, importInfoDto.fileName, importInfoDto.filePath
                )
            }

            importResultNotFoundFiles.flatMapTo(fileExtras) { importInfoDto ->
                importInfoDto.extras
            }
            // This local copy shadows the field and takes its value at the moment the UI runnable
            // executes.
            val importedFilesCount = importedFilesCount
            val fileLists = ImportedFilesSummary(
                importedFiles, fileExtras
            )
            val viewState = ScannerViewState(
                isFinished = true, numberOfImportedFiles = importedFilesCount, filesLists = fileLists
            )
            viewState.filesLists?.let {
                fileImportInteractor.importResults.summaries.emit(it)
            }
            // The qualified receiver is needed because the local val viewState shadows the
            // presenter's view state.
            this@FileManagerPresenter.viewState.showScannerState(viewState)
            this@FileManagerPresenter.viewState.finishScanning(viewState)
        }
    }

    /**
     * Ordinals 2 and 3, and any above 6, fall through and are ignored. Reordering
     * FileManagerEventType changes which handler runs. Ordinal 0 casts to
     * ItemSelectionChangedEvent and throws if the event is any other class.
     */
    fun processFileManagerEvent(event: FileManagerEvent) {
        // Event types are matched by their position in FileManagerEventType
        when (event.type.ordinal) {
            0 -> onSelectedItemCountChange((event as ItemSelectionChangedEvent).selectedItems)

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
        viewState.showFileFilters(selectedFileFiltersSet)
    }

    private fun reloadAllFileLists() {
        for (itTabType in FileTabType.values()) {
            fileManagerController.reloadTab(itTabType)
        }
    }

    private fun runOnUiThread(runnable: Runnable) {
        systemUtils.runOnUiThread(runnable)
    }

    /**
     * The set drops a duplicate if the external list also reports the primary storage path. Unlike
     * a manual selection, these roots are scanned recursively.
     */
    private fun scanMemoryForBooks() {
        val result = mutableSetOf<String>()
        val internalMemoryPath = Environment.getExternalStorageDirectory().absolutePath
        result.add(internalMemoryPath)
        val externalMemoryPathsList = ShiftJisDecoder.getExternalStoragePaths(appContext)
        if (externalMemoryPathsList.isNotEmpty()) {
            result.addAll(externalMemoryPathsList)
        }
        importFilesAndFolders(
            result, getCurrentFiltersSet(), true
        )
    }

    private fun subscribeOnFileManagerEvents() {
        val observer = ConsumerObserver(
            ::processFileManagerEvent,
            ::onFileManagerSubscriptionError,
            Functions.emptyAction
        )
        fileManagerController.events
            .subscribeOn(IoScheduler.scheduler)
            .observeOn(SchedulerProvider.getScheduler())
            .subscribe(observer)
        commonDisposable.add(observer)
    }

    companion object {

        val TAG = FileManagerPresenter::class.java.simpleName
    }

    /**
     * Caching under an existing title replaces the earlier reference.
     */
    fun cacheTabInstance(tabTitle: String, tabInstance: FileListBaseFragment<*>) {
        tabInstanceMap[tabTitle] = WeakReference(tabInstance)
    }

    fun cancelFileScanning() {
        disposeFileScanDisposable()
        cancelFileImportSubscription()
        runOnUiThread {
            cancelFileScanningUi()
        }
        closeScreen()
    }

    /**
     * This reads userSettings on every access, so callers always see the latest stored filters.
     */
    val selectedFileFiltersSet: Set<FileExtensionInfo>
        get() = userSettings.loadFileFilterList()

    fun getTabInstance(tabTitle: String): FileListBaseFragment<*>? {
        val weakRefObject = tabInstanceMap[tabTitle]
        return weakRefObject?.get()
    }

    fun onAddFilesDialogCancelled() {
        runOnUiThread { onAddFilesDialogCancelledUi() }
        fileManagerController.events.emit(FileManagerEvent(FileManagerEventType.FILE_IMPORT_CANCELLED))
    }

    fun onAddFilesToLibraryDialogAgreed(closeFragmentOnImportFinish: Boolean) {
        this.closeFragmentOnImportFinish = closeFragmentOnImportFinish
        onApproveSelectionClicked()
    }

    /**
     * A null or empty selection does nothing. Selected directories are removed and the remaining
     * files are imported without recursion.
     */
    fun onApproveSelectionClicked() {
        if (selectedItems != null && selectedItems!!.isNotEmpty()) {
            backPressEnabled = false
            runOnUiThread { approveSelectionClickedUi() }
            val filesForImport = mutableSetOf<String>()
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
     * This always returns true, so the press is consumed even while back is disabled. With items
     * selected it asks for confirmation instead of closing.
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

    /**
     * Search text is cleared and the current tab reloaded, so it lists its files without the
     * query.
     */
    override fun onCancelSearchTextInputModeClicked() {
        backPressEnabled = true
        fileManagerController.searchText = ""
        fileManagerController.reloadTab(
            selectedTabInfo.tabType, selectedTabInfo.path
        )
        runOnUiThread { cancelSearchTextInputModeUi() }
    }

    fun onClearFileSelectionClick() {
        backPressEnabled = true
        runOnUiThread { clearFileSelectionClickUi() }
    }

    /**
     * Only the stored text is cleared here; no tab is reloaded.
     */
    override fun onClearSearchQueryClicked(enteredText: String) {
        fileManagerController.searchText = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        commonDisposable.dispose()
        fileManagerController.searchText = ""
    }

    /**
     * The stored set is copied, then changed and saved back. For example, selected {A, B} with
     * item types {B, C} deselected gives {A}. Types shared with other filter items are removed as
     * well.
     */
    fun onFilterStateChanged(isSelected: Boolean, listItem: FileFilterListItem) {
        val filtersToToggle = listItem.fileTypes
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

    /**
     * The initial state is posted before subscribing, so events handled later are not overwritten
     * by it.
     */
    override fun onFirstViewAttach() {
        runOnUiThread { firstViewAttachInitialUi() }
        subscribeOnFileManagerEvents()
        runOnUiThread { firstViewAttachPathsUi() }
    }

    fun onSearchClicked() {
        backPressEnabled = true
        runOnUiThread { onSearchClickedUi() }
    }

    private fun onSearchClickedUi() {
        val currentScreenState = EngineHolder(ScreenMode.SEARCH, null, "", 3, false)
        viewState.showScreenState(currentScreenState)
    }

    fun onSearchModeEntered() {
        isInSearchMode = true
    }

    /**
     * Leaving search mode makes onTextSearched ignore further input until onSearchModeEntered is
     * called.
     */
    override fun onSearchTextInputModeCancelled(enteredText: String) {
        isInSearchMode = false
        fileManagerController.searchText = ""
    }

    fun onTabSelected(selectedTapType: FileTabType, pathToFiles: String?) {
        selectedTabInfo = SelectedTabInfo(selectedTapType, pathToFiles)
    }

}
