package com.zalratec.books.mvp.presenters

import android.os.Environment
import com.zalratec.books.App
import moxy.InjectViewState
import unnamed.DownloadsFileListView
import unnamed.DownloadsListCallback
import com.zalratec.books.interactors.filemanager.FileListType
import unnamed.ha0

@InjectViewState
class DownloadsFileListPresenter : BaseFileListPresenter<DownloadsFileListView>() {
    /**
     * Sets the lateinit base fields before onFirstViewAttach can call loadFiles.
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
        get() = FileListType.DOWNLOADS

    /**
     * Index 1 handles results and the null-path case, and index 0 runs at start.
     */
    override val emptyPathHandler: ha0
        get() = DownloadsListCallback(this, 1)

    override val startHandler: ha0
        get() = DownloadsListCallback(this, 0)

    /**
     * This is never null, so the null branch of loadFiles is not taken for this list.
     */
    override val defaultPath: String?
        get() = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                )
                .absolutePath
}
