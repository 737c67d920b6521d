package com.zalratec.books.mvp.presenters

import android.content.Context
import android.os.Environment
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.BookInfoLoader
import unnamed.ConsumerRunnable
import unnamed.ContentView
import unnamed.FileListListener
import unnamed.FileListMode
import com.zalratec.books.interactors.filemanager.FileListType
import unnamed.FileListTypeEvent
import com.zalratec.books.interactors.filemanager.FileManagerController
import com.zalratec.books.interactors.filemanager.event.FileManagerEvent
import com.zalratec.books.interactors.filemanager.event.FileManagerEventType
import com.zalratec.books.interactors.FileManagerInteractor
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import unnamed.FunctionAdapter
import unnamed.HandlerHolder
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.book.BookManager
import unnamed.ResultCombiner
import unnamed.SelectedItemsChangedEvent
import unnamed.ShiftJisDecoder
import unnamed.cf
import unnamed.d13
import unnamed.ha0
import unnamed.js1
import unnamed.t22
import unnamed.wh1
import unnamed.x22
import unnamed.y63
import unnamed.y80
import io.reactivex.Single
import java.util.Collections
import java.util.HashSet

/**
 * Base for the file list tabs. Each subclass supplies its list type, its start path and the two
 * callbacks that loadFiles uses.
 */
@InjectViewState
abstract class BaseFileListPresenter<IFileListViewChild : ContentView> :
        MvpPresenter<IFileListViewChild>(), FileListListener {
    lateinit var bookManager: BookManager

    lateinit var userSettings: UserSettings

    lateinit var appContext: Context

    lateinit var fileManagerInteractor: FileManagerInteractor

    lateinit var fileManagerController: FileManagerController

    val pendingActions = HandlerHolder()

    val subscriptions = y80()

    var viewMode = FileListMode.FILES

    abstract val listType: FileListType

    /**
     * Lists one folder using the given type filters. FilePickerFileListPresenter overrides this to
     * list its own current folder instead.
     */
    open fun listFiles(path: String, filters: HashSet<FileExtensionInfo>): Single<List<FileManagerListItem>> {
        return fileManagerInteractor
                .getFileManagerListFromPath(
                        path,
                        filters,
                        null,
                        null
                )
    }

    abstract val emptyPathHandler: ha0

    abstract val startHandler: ha0

    abstract val defaultPath: String?

    final override fun onDestroy() {
        super.onDestroy()
        subscriptions.e()
    }

    /**
     * The first load starts before the event subscription is made. Later reloads come from
     * list-type events handled in processFileManagerEvent.
     */
    override fun onFirstViewAttach() {
        loadFiles()
        subscribeOnFileManagerEvents()
    }

    open fun onSelectedItemCountChange(selectedItems: Map<*, *>) {
        fileManagerController.events.c(
                SelectedItemsChangedEvent(selectedItems)
        )
    }

    /**
     * A null defaultPath skips all listing and calls emptyPathHandler with null.
     */
    fun loadFiles() {
        val path = defaultPath
        if (path != null) {
            val fileFilter = userSettings.loadFileFilterList()

            val audioFiles = fileManagerController.fileNameFilter
            val startAction = startHandler
            val resultHandler = emptyPathHandler
            // startHandler is posted before the listing is built, so it is queued ahead of any
            // result.
            pendingActions.post(ConsumerRunnable(startAction, 4))
            // A non-null but empty name filter counts as no filter, so the plain listing of path
            // is used.
            val isAudioFolder = audioFiles != null && audioFiles.isNotEmpty()
            // When a name filter is set, listing starts at the external storage root, not at path.
            val fileCursor = y63.g(
                    if (isAudioFolder) {
                        fileManagerInteractor
                                .getFileManagerListFromPath(
                                        Environment
                                                .getExternalStorageDirectory()
                                                .absolutePath,
                                        fileFilter,
                                        audioFiles,
                                        null
                                )
                                .run {
                                    // Also list the files of the selected folders, if there are any.
                                    val selectedAudioFolders =
                                            ShiftJisDecoder.getSelectedFolders(appContext)
                                    // With no selected folders, the storage listing is used alone.
                                    if (selectedAudioFolders.isNotEmpty()) {
                                        y63.g(
                                                this,
                                                fileManagerInteractor
                                                        .getFileManagerListFromPath(
                                                                selectedAudioFolders,
                                                                fileFilter,
                                                                audioFiles,
                                                                null
                                                        ),
                                                ResultCombiner(this@BaseFileListPresenter, 5)
                                        )
                                    } else {
                                        this
                                    }
                                }
                    } else {
                        listFiles(path, fileFilter)
                    },
                    x22(BookInfoLoader(bookManager, null, 0, 0), 5),
                    FunctionAdapter(this, 4)
            ).f(d13.c)
            // Both the result and the error path go to resultHandler. The disposable is kept so
            // that onDestroy releases it.
            val disposable = t22(fileCursor, 2, cf.a())
                    .c(resultHandler, FunctionAdapter(resultHandler, 3))
            subscriptions.a(disposable)
        } else {
            emptyPathHandler.accept(null)
        }
    }

    /**
     * Only ordinals 2 and 3 are acted on. Reordering FileManagerEventType changes which events
     * reload the list or show content.
     */
    open fun processFileManagerEvent(event: FileManagerEvent) {
        // Event types are matched by their ordinal.
        when (event.type.ordinal) {
            2 -> {
                val fileListEvent = event as FileListTypeEvent

                // A reload event for another list type is ignored, so only the matching tab
                // reloads.
                if (fileListEvent.listType == listType) {
                    loadFiles()
                }
            }

            3 -> viewState.showContent()

            else -> {
            }
        }
    }

    /**
     * A single item is reported as a one-entry map. SINGLE_FILE_SELECTED is then sent on the same
     * stream, which processFileManagerEvent also receives.
     */
    fun selectFileListItem(fileListItem: FileManagerListItem) {
        val selectedFiles = Collections.singletonMap(
                fileListItem.selectionKey(),
                fileListItem.selectionValue()
        )
        onSelectedItemCountChange(selectedFiles)

        val event = FileManagerEvent(FileManagerEventType.SINGLE_FILE_SELECTED)
        fileManagerController.events.c(event)
    }

    fun subscribeOnFileManagerEvents() {
        val fileManagerEvents = fileManagerController
                .events
                .h(d13.c)
                .e(cf.a())
        val fileManagerEventsObserver = js1(
                FunctionAdapter(::processFileManagerEvent, 1),
                FunctionAdapter(::onFileManagerSubscriptionError, 2),
                wh1.r0
        )
        fileManagerEvents.f(fileManagerEventsObserver)
        // The observer is added to subscriptions so that onDestroy ends it together with the
        // loads.
        subscriptions.a(fileManagerEventsObserver)
    }

    /**
     * Errors are only printed. No state changes and no view call follow.
     */
    private fun onFileManagerSubscriptionError(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
