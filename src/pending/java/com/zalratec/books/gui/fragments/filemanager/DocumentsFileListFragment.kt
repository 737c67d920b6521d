package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.BaseFileListPresenter
import com.zalratec.books.mvp.presenters.DocumentsFileListPresenter
import moxy.presenter.InjectPresenter
import unnamed.DocumentsFileListView
import unnamed.FileManagerPresenter
import unnamed.FileType

class DocumentsFileListFragment : FileListBaseFragment<DocumentsFileListView>(), DocumentsFileListView {

    @InjectPresenter
    lateinit var presenter: DocumentsFileListPresenter

    /**
     * Both presenter getters return the same injected instance.
     */
    override fun getFileManagerPresenter(): FileManagerPresenter {
        return presenter
    }

    override fun getFileType() = FileType.DOCUMENTS

    /**
     * The loading state is applied first. A list passed while isLoading is true is ignored, and
     * the current items stay.
     */
    override fun showFileList(fileList: List<Any>, isLoading: Boolean) {
        setLoading(isLoading)
        if (!isLoading) {
            updateFileList(fileList)
        }
    }

    override fun getFileListPresenter(): BaseFileListPresenter {
        return presenter
    }
}
