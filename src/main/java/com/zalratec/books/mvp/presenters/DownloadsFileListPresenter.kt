/*
 * Shows the public Downloads folder through the base listing. defaultPath supplies the folder,
 * listType makes only DOWNLOADS reload events apply, and both handlers pass the list to the view's
 * loading-state callback, with true at start and false with the result.
 */
package com.zalratec.books.mvp.presenters

import android.os.Environment
import com.zalratec.books.App
import moxy.InjectViewState
import com.zalratec.books.mvp.views.IDownloadsFileListView
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import io.reactivex.functions.Consumer

@InjectViewState
class DownloadsFileListPresenter : BaseFileListPresenter<IDownloadsFileListView>() {
    /**
     * Fills the base class's injected fields before the first view attach starts loading.
     */
    init {
        App.components.inject(this)
    }

    override val listType: FileListType
        get() = FileListType.DOWNLOADS

    /**
     * The result handler also takes the null-path case; the start handler shows loading.
     */
    override val emptyPathHandler: Consumer<List<FileManagerListItem>?>
        get() = Consumer { viewState.onDownloadsFileListLoadingStateChanged(false, it!!) }

    override val startHandler: Consumer<List<FileManagerListItem>?>
        get() = Consumer { viewState.onDownloadsFileListLoadingStateChanged(true, it!!) }

    /**
     * The folder is looked up on each access and is never null here, so loadFiles always lists it.
     */
    override val defaultPath: String?
        get() = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                )
                .absolutePath
}
