/*
 * Lets the user browse folders one level at a time, starting at external storage. currentPath
 * holds the shown folder: defaultPath and listFiles both read it, so changing it and calling
 * loadFiles lists the new folder. After an import completes or is cancelled, a pending import
 * result, when set, either moves up one level or jumps to its target path, and is then cleared.
 */
package com.zalratec.books.mvp.presenters

import android.os.Environment
import com.zalratec.books.App
import moxy.InjectViewState
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.interactors.filemanager.event.FileManagerEvent
import com.zalratec.books.interactors.filemanager.event.FileManagerEventType
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.mvp.views.IFilePickerFileListView
import unnamed.PendingImportResult
import io.reactivex.functions.Consumer
import io.reactivex.Single
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import java.io.File
import java.util.HashSet

@InjectViewState
class FilePickerFileListPresenter : BaseFileListPresenter<IFilePickerFileListView>() {
    companion object {
        /**
         * Used only to stop upward navigation at the file system root.
         */
        @JvmField
        val rootDirectory = File("/")

        /**
         * Evaluated once, when the companion object is initialized.
         */
        @JvmField
        val externalStorageDirectory: File = Environment.getExternalStorageDirectory()
    }

    init {
        App.components.inject(this)
    }

    /**
     * Consumed by the next import complete or cancelled event, then set back to null.
     */
    var pendingImportResult: PendingImportResult? = null

    override fun listFiles(
        path: String,
        filters: Set<FileExtensionInfo>
    ): Single<List<FileManagerListItem>> {
        // The path argument is ignored and currentPath is listed, which matches since defaultPath
        // returns currentPath.absolutePath.
        return fileManagerInteractor.getFilePickerListFromFolder(currentPath, filters)
    }

    var currentPath: File = externalStorageDirectory

    override val listType: FileListType
        get() = FileListType.FILE_PICKER

    /**
     * The result handler also takes the empty case; the start handler shows loading.
     */
    override val emptyPathHandler: Consumer<List<FileManagerListItem>?>
        get() = Consumer { viewState.onFilePickerFileListLoadingStateChanged(false, it!!) }

    override val startHandler: Consumer<List<FileManagerListItem>?>
        get() = Consumer { viewState.onFilePickerFileListLoadingStateChanged(true, it!!) }

    /**
     * Non-null, so the base loadFiles always takes the listing branch here.
     */
    override val defaultPath: String
        get() = currentPath.absolutePath

    /**
     * After the base starts loading, the view is given the starting path.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        pendingActions.executeInMainThread { viewState.onCurrentPathChanged(currentPath.absolutePath) }
    }

    /**
     * The controller is updated first, then the view gets the count, for example 1 for
     * selectFileListItem's one-entry map.
     */
    override fun onSelectedItemCountChange(selectedItems: Map<Int, String>) {
        super.onSelectedItemCountChange(selectedItems)

        pendingActions.executeInMainThread { viewState.onSelectedItemsCountChange(selectedItems.size) }
    }

    override fun processFileManagerEvent(event: FileManagerEvent) {
        // The base handles the ordinal-matched reload and clear-selection events first.
        super.processFileManagerEvent(event)

        when (event.fileManagerEventType) {
            FileManagerEventType.FILE_IMPORT_COMPLETE,
            FileManagerEventType.FILE_IMPORT_CANCELLED -> {
                pendingActions.executeInMainThread { viewState.onFilesImportComplete() }

                // openParent takes precedence over targetPath.
                pendingImportResult?.let { result ->
                    if (result.openParent) {
                        navigateToParent()
                    } else {
                        val targetPath = result.targetPath
                        // With no target path the folder stays unchanged, but the result is still
                        // cleared.
                        if (targetPath != null) {
                            val file = File(targetPath)
                            currentPath = file
                            pendingActions.executeInMainThread { viewState.onCurrentPathChanged(file.absolutePath) }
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

    fun navigateToParent() {
        // For /storage/emulated/0 the parent is /storage/emulated. At "/" takeUnless gives null
        // and nothing changes.
        val newPath = currentPath.parentFile
                .takeUnless {
                    currentPath.path == rootDirectory.path
                }
        if (newPath != null) {
            currentPath = newPath
            pendingActions.executeInMainThread { viewState.onCurrentPathChanged(newPath.absolutePath) }
            loadFiles()
        }
    }
}
