package com.zalratec.books.mvp.presenters

import android.content.Context
import android.os.Environment
import com.zalratec.books.App
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import moxy.InjectViewState
import moxy.MvpFacade
import moxy.MvpPresenter
import com.zalratec.books.data.db.ShelfRecord
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.adapters.filemanager.FileListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FolderListItem
import com.zalratec.books.gui.adapters.filemanager.FolderShelfListItem
import com.zalratec.books.gui.fragments.filemanager.FileManagerActionBarViewState
import com.zalratec.books.interactors.FileManagerInteractor
import com.zalratec.books.interactors.actions.FolderShelvesInteractor
import com.zalratec.books.mvp.views.IFolderManagerView
import com.zalratec.books.utils.SystemUtils
import com.zalratec.books.utils.files.sdcard.DiskUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController
import io.reactivex.disposables.Disposable
import java.io.File
import javax.inject.Inject

/**
 * Lists folders under external storage plus any removable storages, combined with shelf data. A
 * search reruns the same listing with the query.
 */
@InjectViewState
class FolderManagerPresenter : MvpPresenter<IFolderManagerView>(), SearchPanelController.ISearchPanelDelegate {
    @Inject
    lateinit var bookManager: BookManager
    @Inject
    lateinit var userSettings: UserSettings
    @Inject
    lateinit var appContext: Context
    @Inject
    lateinit var fileManagerInteractor: FileManagerInteractor
    @Inject
    lateinit var folderShelvesInteractor: FolderShelvesInteractor

    var searchJob: Disposable? = null
    val pendingActions = SystemUtils()

    val subscriptions = CompositeDisposable()

    var refreshing = false

    var searchActive = false
    var searchQuery = ""
    var retryCount = 0

    var defaultView = true

    /**
     * The component fills the @Inject fields (FolderManagerPresenter_MembersInjector) once per
     * presenter.
     */
    init {
        App.components.inject(this)
    }

    /**
     * The view action is queued before the store entry is removed. Removal only matches a
     * presenter stored under exactly this key.
     */
    fun releasePresenter() {
        enqueue { viewState.closeScreen() }

        // Remove the presenter from the store so that a new one is created next time.
        MvpFacade.getInstance().presenterStore.remove("FolderManagerPresenter")
    }

    /**
     * A null query lists without a search term. Each call starts a new load and adds it to
     * subscriptions.
     */
    fun loadFolders(searchQuery: String?) {
        enqueue { viewState.onFolderListLoadingStateChanged(true, emptyList()) }

        val interactor = fileManagerInteractor
        val externalDirectory = Environment.getExternalStorageDirectory()
        // All file types are used here, not the user's type selection used by the file lists.
        var dataSource: Single<List<FileManagerListItem>> = interactor
                .getFileManagerListFromPath(
                        externalDirectory.absolutePath,
                        FileExtensionInfo.values().toHashSet(),
                        null,
                        searchQuery
                )

        val removableStorages = DiskUtils.getLimitedOnlyRemovableStorageList(appContext)
        // The removable storages are merged only when there are any. Otherwise only the storage
        // listing is used.
        if (removableStorages.isNotEmpty()) {
            dataSource = Single.zip(
                    dataSource,
                    interactor
                            .getFileManagerListFromPath(
                                    removableStorages,
                                    FileExtensionInfo.values().toHashSet(),
                                    null,
                                    searchQuery
                            ),
                    BiFunction<List<FileManagerListItem>, List<FileManagerListItem>, List<FileManagerListItem>> { storageItems, sdCardItems ->
                        // The removable storage items are marked as coming from the SD card.
                        storageItems + sdCardItems.onEach { it.setIsFromSdCard() }
                    }
            )
        }

        // The folder list and the folder shelves are combined before the result reaches the view:
        // a folder that already has a folder shelf is marked.
        val folderSource = Single.zip(
                dataSource.map { items ->
                    items.filterIsInstance<FolderListItem>().map { folder ->
                        FolderShelfListItem(folder.folderName, folder.fullPath, folder.fromSdCard(), folder.currentSearchQuery).apply {
                            // The listing holds each folder's book files; those are its count.
                            booksInFolderCount = items.count { it is FileListItem && File(it.fullPath).parent == folder.fullPath }
                        }
                    }
                },
                folderShelvesInteractor.getAllFolderShelves(),
                BiFunction<List<FolderShelfListItem>, List<ShelfRecord>, List<FolderShelfListItem>> { folders, shelves ->
                    val shelfPaths = shelves.map { it.chainedFolderPath }.toSet()
                    folders.onEach { it.isAlreadyFolderShelf = it.fullPath in shelfPaths }
                }
        ).subscribeOn(Schedulers.io())

        // The result and the error both end the loading state; an error shows an empty list.
        val disposable = folderSource.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { folders -> viewState.onFolderListLoadingStateChanged(false, folders) },
                        { viewState.onFolderListLoadingStateChanged(false, emptyList()) }
                )

        searchJob?.let { subscriptions.remove(it) }
        searchJob = disposable
        subscriptions.add(disposable)
    }

    fun enqueue(runnable: Runnable) {
        pendingActions.executeInMainThread(runnable)
    }

    /**
     * Returns to the default view and reloads with no query before posting the view action.
     */
    override fun onCancelSearchTextInputModeClicked() {
        defaultView = true
        loadFolders(null)
        enqueue { viewState.onFragmentActionBarStateChanged(FileManagerActionBarViewState.getInitState()) }
    }

    /**
     * Clearing the query does nothing here.
     */
    override fun onClearSearchQueryClicked(enteredText: String) = Unit

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.dispose()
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
        enqueue { viewState.onFragmentActionBarStateChanged(FileManagerActionBarViewState.getSearchState(text)) }
        loadFolders(text)
    }
}
