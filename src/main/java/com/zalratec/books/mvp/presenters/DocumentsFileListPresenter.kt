/*
 * Shows the public Documents folder through the base listing. defaultPath gives the folder,
 * listType routes reload events here, and both handlers feed the view's loading-state callback,
 * with true when loading starts and false with the result.
 */
package com.zalratec.books.mvp.presenters

import android.os.Environment
import com.zalratec.books.App
import moxy.InjectViewState
import com.zalratec.books.mvp.views.IDocumentFileListView
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import io.reactivex.functions.Consumer

@InjectViewState
class DocumentsFileListPresenter : BaseFileListPresenter<IDocumentFileListView>() {
    /**
     * Injection must run here, before onFirstViewAttach calls loadFiles and reads the injected
     * fields.
     */
    init {
        App.components.inject(this)
    }

    override val listType: FileListType
        get() = FileListType.DOCUMENTS

    /**
     * The result handler also takes the null-path case; the start handler shows loading.
     */
    override val emptyPathHandler: Consumer<List<FileManagerListItem>?>
        get() = Consumer { viewState.onDocumentsFileListLoadingStateChanged(false, it!!) }

    override val startHandler: Consumer<List<FileManagerListItem>?>
        get() = Consumer { viewState.onDocumentsFileListLoadingStateChanged(true, it!!) }

    /**
     * This is recomputed on every access, so each loadFiles call resolves the folder again.
     */
    override val defaultPath: String?
        get() = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS
                )
                .absolutePath
}
