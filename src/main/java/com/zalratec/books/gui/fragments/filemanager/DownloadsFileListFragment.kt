/*
 * Shows the downloads tab of the file manager. It gives the shared base fragments the DOWNLOADS
 * type and its injected presenter, and it turns the presenter's loading callbacks into setLoading
 * and updateFileList calls.
 */
package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.BaseFileListPresenter
import com.zalratec.books.mvp.presenters.DownloadsFileListPresenter
import moxy.presenter.InjectPresenter
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.mvp.views.IDownloadsFileListView

class DownloadsFileListFragment : FileListBaseFragment<IDownloadsFileListView>(), IDownloadsFileListView {

    /**
     * The generated binder fills this in during super.onCreate. FileManagerBaseFragment.onCreate
     * runs that first and then reads this presenter.
     */
    @InjectPresenter
    lateinit var presenter: DownloadsFileListPresenter

    /**
     * This getter and getFileListPresenter return the same presenter; the two base classes each
     * call one of them.
     */
    override fun getFileManagerPresenter(): BaseFileListPresenter<*> {
        return presenter
    }

    override fun getFileType() = FileListType.DOWNLOADS

    /**
     * While loading is in progress the given list is ignored. The rows and the empty placeholder
     * change only when loading ends.
     */
    override fun onDownloadsFileListLoadingStateChanged(loadingInProgress: Boolean, fileList: List<FileManagerListItem>) {
        setLoading(loadingInProgress)
        if (!loadingInProgress) {
            updateFileList(fileList)
        }
    }

    override fun getFileListPresenter(): BaseFileListPresenter<*> {
        return presenter
    }
}
