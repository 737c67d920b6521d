/*
 * Loads a file list for one screen and marks files that are already books in the library. It also
 * keeps the list in step with file manager events. The listing runs on the IO scheduler. Its
 * result, or an empty list on error, goes to the subclass's emptyPathHandler, and startHandler is
 * called before the listing begins. When the controller holds a non-empty previous search query,
 * the whole external storage is searched instead of defaultPath. Subclasses pick the path and the
 * view callbacks, and listType decides which reload events apply to them.
 */
package com.zalratec.books.mvp.presenters

import android.content.Context
import android.os.Environment
import moxy.InjectViewState
import moxy.MvpPresenter
import com.zalratec.books.gui.adapters.filemanager.FileListAdapter
import com.zalratec.books.gui.adapters.filemanager.FileListItem
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.interactors.filemanager.FileManagerController
import com.zalratec.books.interactors.filemanager.event.FileManagerEvent
import com.zalratec.books.interactors.filemanager.event.ReloadListEvent
import com.zalratec.books.interactors.FileManagerInteractor
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.mvp.views.IFileListView
import com.zalratec.books.utils.SystemUtils
import com.zalratec.books.utils.files.sdcard.DiskUtils
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import com.zalratec.books.data.book.BookInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.FileSelectionType
import java.util.Collections
import java.util.HashSet
import javax.inject.Inject

@InjectViewState
abstract class BaseFileListPresenter<IFileListViewChild : IFileListView> :
        MvpPresenter<IFileListViewChild>(), FileListAdapter.SelectionChangeListener {
    /**
     * These fields are filled by each subclass's init through App.components.inject, so they are
     * only ready once the subclass constructor has run.
     */
    @Inject
    lateinit var bookManager: BookManager

    @Inject
    lateinit var userSettings: UserSettings

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var fileManagerInteractor: FileManagerInteractor

    @Inject
    lateinit var fileManagerController: FileManagerController

    /**
     * View calls made during loading and by subclasses go through its executeInMainThread rather
     * than straight to viewState.
     */
    val pendingActions = SystemUtils()

    /**
     * Every listing and the event subscription are added here, and onDestroy disposes them all
     * together.
     */
    val subscriptions = CompositeDisposable()

    var viewMode = FileSelectionType.FILES

    /**
     * Compared with a reload event's list type, so only the presenter whose list matches reloads.
     */
    abstract val listType: FileListType

    /**
     * Lists the given path with no search query. The last two arguments are passed as null.
     */
    open fun listFiles(path: String, filters: Set<FileExtensionInfo>): Single<List<FileManagerListItem>> {
        return fileManagerInteractor
                .getFileManagerListFromPath(
                        path,
                        filters,
                        null,
                        null
                )
    }

    /**
     * Gets the finished list, an empty list when the listing fails, or null when defaultPath is
     * null.
     */
    abstract val emptyPathHandler: Consumer<List<FileManagerListItem>?>

    /**
     * Called with an empty list before the listing is built.
     */
    abstract val startHandler: Consumer<List<FileManagerListItem>?>

    /**
     * Read once per loadFiles call; null skips the listing entirely.
     */
    abstract val defaultPath: String?

    final override fun onDestroy() {
        // The method is final, so every subclass keeps the disposal of subscriptions.
        super.onDestroy()
        subscriptions.dispose()
    }

    /**
     * The first listing is started before the event stream is subscribed.
     */
    override fun onFirstViewAttach() {
        loadFiles()
        subscribeOnFileManagerEvents()
    }

    /**
     * The map is item hash to full path; subclasses may override this to also update the view.
     */
    override fun onSelectedItemCountChange(selectedItems: Map<Int, String>) {
        fileManagerController.onSelectedItemsCountChange(selectedItems)
    }

    fun loadFiles() {
        val path = defaultPath
        if (path != null) {
            val fileFilter = userSettings.loadFileFilterList()

            // A non-empty query switches the listing from defaultPath to a search of the whole
            // external storage.
            val fileSearchQuery = fileManagerController.previousSearchQuery
            val startAction = startHandler
            val resultHandler = emptyPathHandler
            // Loading is signalled before the listing is built, whichever branch follows.
            pendingActions.executeInMainThread { startAction.accept(emptyList()) }
            val hasFileSearchQuery = fileSearchQuery != null && fileSearchQuery.isNotEmpty()
            // zip waits for both the file listing and the library's book list, because the
            // imported check needs both.
            val listing = Single.zip(
                    if (hasFileSearchQuery) {
                        // The search starts at the external storage root, not at path.
                        fileManagerInteractor
                                .getFileManagerListFromPath(
                                        Environment
                                                .getExternalStorageDirectory()
                                                .absolutePath,
                                        fileFilter,
                                        fileSearchQuery,
                                        null
                                )
                                .run {
                                    // Also list the files of the removable storages, if there are any.
                                    val removableStorages =
                                            DiskUtils.getLimitedOnlyRemovableStorageList(appContext)
                                    // With no removable storages, the storage listing is used alone.
                                    if (removableStorages.isNotEmpty()) {
                                        // The root storage results come first, followed by the
                                        // removable storage results.
                                        Single.zip(
                                                this,
                                                fileManagerInteractor
                                                        .getFileManagerListFromPath(
                                                                removableStorages,
                                                                fileFilter,
                                                                fileSearchQuery,
                                                                null
                                                        ),
                                                BiFunction<List<FileManagerListItem>, List<FileManagerListItem>, List<FileManagerListItem>> { storageItems, folderItems ->
                                                    storageItems + folderItems
                                                }
                                        )
                                    } else {
                                        this
                                    }
                                }
                    } else {
                        listFiles(path, fileFilter)
                    },
                    Single.fromCallable { bookManager.getBookList() },
                    BiFunction { fileItems: List<FileManagerListItem>, books: List<BookInfo> ->
                        // Files that are already books of the library are marked as imported.
                        val libraryPaths = books.mapTo(HashSet()) { it.filePath }
                        // Only FileListItem entries are checked. An item whose fullPath is
                        // "/x/a.epub" is marked when some book's filePath is exactly "/x/a.epub".
                        fileItems.forEach {
                            if (it is FileListItem && libraryPaths.contains(it.fullPath)) {
                                it.setFileAlreadyImported()
                            }
                        }
                        fileItems
                    }
            ).subscribeOn(Schedulers.io())
            // A failure goes to the same handler as an empty list, so the loading state still
            // ends.
            val disposable = listing.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultHandler, Consumer { resultHandler.accept(emptyList()) })
            // Each call adds a new disposable; earlier listings are not removed from
            // subscriptions.
            subscriptions.add(disposable)
        } else {
            // With no path, the handler is called at once with null and nothing is listed.
            emptyPathHandler.accept(null)
        }
    }

    /**
     * Open so that subclasses can handle more events after calling super.
     */
    open fun processFileManagerEvent(event: FileManagerEvent) {
        // Event types are matched by their ordinal.
        when (event.fileManagerEventType.ordinal) {
            // Ordinal 2 is cast to ReloadListEvent and triggers a reload only for the matching
            // listType.
            2 -> {
                val fileListEvent = event as ReloadListEvent

                if (fileListEvent.fileListType == listType) {
                    loadFiles()
                }
            }

            // Ordinal 3 clears the selection in the view; every other ordinal is ignored.
            3 -> viewState.onClearSelectionClicked()

            else -> {
            }
        }
    }

    /**
     * Sends a one-entry selection (hash to path) through onSelectedItemCountChange, so overrides
     * see it too.
     */
    fun selectFileListItem(fileListItem: FileManagerListItem) {
        val selectedFiles = Collections.singletonMap(
                fileListItem.itemHash,
                fileListItem.fullPath
        )
        onSelectedItemCountChange(selectedFiles)

        // The single-file notice follows the selection change.
        fileManagerController.onSingleFileSelectedByUser()
    }

    /**
     * Events are subscribed on IO and delivered on the main thread, where processFileManagerEvent
     * runs.
     */
    fun subscribeOnFileManagerEvents() {
        val fileManagerEvents = fileManagerController
                .getFileManagerEventPublisher()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Errors are only printed; an error ends the event stream, so no further events arrive.
        val fileManagerEventsObserver = fileManagerEvents.subscribe(
                ::processFileManagerEvent,
                ::onFileManagerSubscriptionError
        )
        subscriptions.add(fileManagerEventsObserver)
    }

    private fun onFileManagerSubscriptionError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
