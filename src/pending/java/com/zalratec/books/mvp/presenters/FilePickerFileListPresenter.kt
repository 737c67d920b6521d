package com.zalratec.books.mvp.presenters

import android.os.Environment
import com.zalratec.books.App
import moxy.InjectViewState
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.interactors.filemanager.event.FileManagerEvent
import com.zalratec.books.interactors.filemanager.event.FileManagerEventType
import unnamed.FilePickerListCallback
import unnamed.FilePickerViewAction
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import unnamed.ImportNavigationRequest
import unnamed.ReaderViewCallback
import unnamed.TaskRunnable
import unnamed.ha0
import io.reactivex.Single
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import java.io.File
import java.util.HashSet

/**
 * Browses one folder at a time, starting at external storage. currentPath is the folder shown.
 */
@InjectViewState
class FilePickerFileListPresenter : BaseFileListPresenter<ReaderViewCallback>() {
    companion object {
        @JvmField
        val rootDirectory = File("/")

        @JvmField
        val externalStorageDirectory: File = Environment.getExternalStorageDirectory()
    }

    init {
        App
                .component
                .run {
                    bookManager = bookManagerProvider.get()
                    userSettings = userSettingsProvider.get()
                    appContext = appContextProvider.get()
                    fileManagerInteractor = fileManagerInteractorProvider.get()
                    fileManagerController = fileManagerControllerProvider.get()
                }
    }

    var pendingImportResult: ImportNavigationRequest? = null

    /**
     * path is ignored and the loader reads currentPath, so currentPath must be updated before
     * loadFiles is called.
     */
    override fun listFiles(
        path: String,
        filters: HashSet<FileExtensionInfo>
    ): Single<List<FileManagerListItem>> {
        return fileManagerInteractor.getFilePickerListFromFolder(currentPath, filters)
    }

    var currentPath: File = externalStorageDirectory

    override val listType: FileListType
        get() = FileListType.FILE_PICKER

    /**
     * Index 0 handles results and the empty case, and index 1 runs at start.
     */
    override val emptyPathHandler: ha0
        get() = FilePickerListCallback(this, 0)

    override val startHandler: ha0
        get() = FilePickerListCallback(this, 1)

    /**
     * This is never null, so loadFiles always lists currentPath.
     */
    override val defaultPath: String
        get() = currentPath.absolutePath

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // This is posted after the base class has started the first load and the event
        // subscription.
        pendingActions.post(FilePickerViewAction(this, 0))
    }

    override fun onSelectedItemCountChange(selectedItems: Map<*, *>) {
        super.onSelectedItemCountChange(selectedItems)

        // The base notification is sent first, then the view task is posted with the same map.
        pendingActions.post(TaskRunnable(this, 17, selectedItems))
    }

    override fun processFileManagerEvent(event: FileManagerEvent) {
        // Base handling by ordinal runs first for every event, then the import events below are
        // handled.
        super.processFileManagerEvent(event)

        when (event.type) {
            FileManagerEventType.FILE_IMPORT_COMPLETE,
            FileManagerEventType.FILE_IMPORT_CANCELLED -> {
                pendingActions.post(FilePickerViewAction(this, 1))

                // The pending request is used once and then cleared. Without one, completion only
                // posts the view action.
                pendingImportResult?.let { result ->
                    if (result.openParent) {
                        navigateToParent()
                    } else {
                        val targetPath = result.targetPath
                        // A request with neither openParent nor targetPath is cleared without
                        // navigating.
                        if (targetPath != null) {
                            val file = File(targetPath)
                            // currentPath must be set before loadFiles, because listFiles reads
                            // it.
                            currentPath = file
                            pendingActions.post(TaskRunnable(this, 16, file))
                            loadFiles()
                        }
                    }

                    pendingImportResult = null
                }
            }

            else -> {
            }
        }
    }

    /**
     * At "/", or when parentFile is null, nothing happens. For example, /storage/emulated/0 moves
     * to /storage/emulated.
     */
    fun navigateToParent() {
        val newPath = currentPath.parentFile
                .takeUnless {
                    currentPath.path == rootDirectory.path
                }
        if (newPath != null) {
            currentPath = newPath
            pendingActions.post(TaskRunnable(this, 16, newPath))
            loadFiles()
        }
    }
}
