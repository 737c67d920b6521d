package com.zalratec.books.mvp.presenters

import android.content.Context
import android.os.Environment
import com.zalratec.books.App
import moxy.InjectViewState
import moxy.MvpFacade
import moxy.MvpPresenter
import unnamed.FileManagerInteractor
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import unnamed.FolderListMapper
import unnamed.FolderResultHandler
import unnamed.FolderShelvesInteractor
import unnamed.FolderViewAction
import unnamed.FunctionWrapper
import unnamed.HandlerHolder
import unnamed.LibraryView
import unnamed.ResultCombiner
import unnamed.SearchJob
import unnamed.SearchTextInputListener
import unnamed.ShelfLoadTask
import unnamed.ShiftJisDecoder
import unnamed.TaskRunnable
import unnamed.cf
import unnamed.d13
import unnamed.e73
import unnamed.t22
import unnamed.x22
import unnamed.y63
import unnamed.y80

/**
 * Lists folders under external storage plus any selected folders, combined with shelf data. A
 * search reruns the same listing with the query.
 */
@InjectViewState
class FolderManagerPresenter : MvpPresenter<LibraryView>(), SearchTextInputListener {
    val appContext: Context
    val fileManagerInteractor: FileManagerInteractor
    val folderShelvesInteractor: FolderShelvesInteractor

    var searchJob: SearchJob? = null
    val pendingActions = HandlerHolder()

    val subscriptions = y80()

    var refreshing = false

    var searchActive = false
    var searchQuery = ""
    var retryCount = 0

    var defaultView = true

    init {
        val components = App.component

        // The book manager and the user settings are requested but not kept.
        components.bookManagerProvider.get()
        components.userSettingsProvider.get()

        appContext = components.appContextProvider.get()
        fileManagerInteractor = components.fileManagerInteractorProvider.get()

        folderShelvesInteractor = components.folderShelvesInteractorProvider.get()
    }

    /**
     * The view action is queued before the store entry is removed. Removal only matches a
     * presenter stored under exactly this key.
     */
    fun releasePresenter() {
        enqueue(FolderViewAction(this, 0))

        // Remove the presenter from the store so that a new one is created next time.
        MvpFacade.getInstance().presenterStore.remove("FolderManagerPresenter")
    }

    /**
     * A null query lists without a search term. Each call starts a new load and adds it to
     * subscriptions.
     */
    fun loadFolders(searchQuery: String?) {
        enqueue(FolderViewAction(this, 4))

        val interactor = fileManagerInteractor
        val externalDirectory = Environment.getExternalStorageDirectory()
        // All file types are used here, not the user's type selection used by the file lists.
        var dataSource: y63 = interactor
                .getFiles(
                        externalDirectory.absolutePath,
                        FileExtensionInfo.values().toHashSet(),
                        null,
                        searchQuery
                )

        val selectedAudioFolders = ShiftJisDecoder.getSelectedFolders(appContext)
        // The selected folders are merged only when there are any. Otherwise only the storage
        // listing is used.
        if (selectedAudioFolders.isNotEmpty()) {
            dataSource = y63.g(
                    dataSource,
                    interactor
                            .getFilesFromFolders(
                                    selectedAudioFolders,
                                    FileExtensionInfo.values().toHashSet(),
                                    null,
                                    searchQuery
                            ),
                    ResultCombiner(this, 22)
            )
        }

        val shelfRepository = folderShelvesInteractor.shelfRepository
        // The folder list and the shelf load are combined before the result reaches the view.
        val foldersWithShelves = y63.g(
                e73(dataSource, FunctionWrapper(FolderListMapper(this, 20), 1), 1),
                x22(ShelfLoadTask(shelfRepository, 2), 5),
                ResultCombiner(23)
        )
        val folderSource = e73(foldersWithShelves, FunctionWrapper(FolderResultHandler(this, 1), 2), 1)
                .f(d13.c)

        // The result and the error both go to FolderResultHandler, with different indexes.
        val disposable = t22(folderSource, 2, cf.a())
                .c(
                        FunctionWrapper(FolderResultHandler(this, 2), 3),
                        FunctionWrapper(FolderResultHandler(this, 3), 4)
                )

        subscriptions.a(disposable)
    }

    fun enqueue(runnable: Runnable) {
        pendingActions.post(runnable)
    }

    /**
     * Returns to the default view and reloads with no query before posting the view action.
     */
    override fun onCancelSearchTextInputModeClicked() {
        defaultView = true
        loadFolders(null)
        enqueue(FolderViewAction(this, 1))
    }

    /**
     * Clearing the query does nothing here.
     */
    override fun onClearSearchQueryClicked(enteredText: String) = Unit

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.e()
    }

    /**
     * Clearing searchQuery means the same text searched later is not skipped by onTextSearched.
     */
    override fun onSearchTextInputModeCancelled(enteredText: String) {
        searchActive = false
        searchQuery = ""
    }

    override fun onTextSearched(text: String) {
        // Repeated text and searches made outside search mode are ignored.
        if (searchQuery == text || !searchActive) {
            return
        }

        searchQuery = text
        enqueue(TaskRunnable(this, 19, text))
        loadFolders(text)
    }
}
