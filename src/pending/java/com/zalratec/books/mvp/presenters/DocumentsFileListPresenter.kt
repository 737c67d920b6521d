package com.zalratec.books.mvp.presenters

import android.os.Environment
import com.zalratec.books.App
import moxy.InjectViewState
import unnamed.DocumentsFileListView
import unnamed.DocumentsListCallback
import com.zalratec.books.interactors.filemanager.FileListType
import unnamed.ha0

@InjectViewState
class DocumentsFileListPresenter : BaseFileListPresenter<DocumentsFileListView>() {
    /**
     * All five fields must be set here. The base class fields are lateinit, and loadFiles reads
     * them on first attach.
     */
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

    override val listType: FileListType
        get() = FileListType.DOCUMENTS

    /**
     * Index 1 is the empty-path and result callback, and 0 is the start callback.
     * FilePickerFileListPresenter uses the reverse.
     */
    override val emptyPathHandler: ha0
        get() = DocumentsListCallback(this, 1)

    override val startHandler: ha0
        get() = DocumentsListCallback(this, 0)

    /**
     * This is never null, so loadFiles always lists this folder.
     */
    override val defaultPath: String?
        get() = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS
                )
                .absolutePath
}
