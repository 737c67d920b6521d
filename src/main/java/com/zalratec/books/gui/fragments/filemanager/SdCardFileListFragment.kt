/*
 * Shows the SD-card tab of the file manager. On creation it copies the path from its arguments
 * into the presenter and reloads when needed; once the view exists it registers itself with the
 * parent FileManagerFragment's presenter under its tab title. Presenter callbacks then drive the
 * spinner, the list and the placeholder texts, where a null list means no card was found.
 */
package com.zalratec.books.gui.fragments.filemanager

import android.os.Bundle
import android.view.View
import com.zalratec.books.R
import com.zalratec.books.mvp.presenters.BaseFileListPresenter
import com.zalratec.books.mvp.presenters.SdCardFileListPresenter
import moxy.presenter.InjectPresenter
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.mvp.views.ISdCardFileListView

class SdCardFileListFragment : FileListBaseFragment<ISdCardFileListView>(), ISdCardFileListView {

    @InjectPresenter
    lateinit var presenter: SdCardFileListPresenter

    /**
     * Both presenter hooks of the base fragment return the same instance, so file-manager and list
     * actions share one state.
     */
    override fun getFileManagerPresenter(): BaseFileListPresenter<*> = presenter

    override fun getFileListPresenter(): BaseFileListPresenter<*> = presenter

    override fun getFileType(): FileListType =
        FileListType.SD_CARD

    override fun getFileListTitle(): String? =
        presenter.currentPath

    // region Fragment lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val newPath = it.getString("path_to_sd_card", null)
            val currentPath = presenter.currentPath

            presenter.currentPath = newPath

            // The old path is read before it is overwritten, so loading runs only when the
            // argument is missing or differs; for example, a presenter already holding /sdcard
            // that receives /sdcard again skips the reload.
            if (newPath == null || currentPath != newPath) {
                presenter.loadFiles()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            val tabTitle = it.getString("tab_title", null)
            val parent = parentFragment

            if (parent is FileManagerFragment) {
                // A missing tab_title argument fails here with a null-pointer exception, and a
                // parent of any other type throws just below.
                parent.presenter.cacheTabInstance(tabTitle!!, this)
            } else {
                throw IllegalStateException("Parent fragment should be instance of FileManagerFragment")
            }
        }
    }
    // endregion

    override fun onSdCardFileListLoadingStateChanged(loadingInProgress: Boolean, fileList: List<FileManagerListItem>?) {
        val files = fileList
        setLoading(loadingInProgress)

        // While loading, only the spinner changes. Afterwards, a null list shows an empty list
        // with the card-missing texts, while a non-null list, even an empty one, shows the
        // no-files-of-this-format text with a blank second line.
        if (!loadingInProgress) {
            if (files != null) {
                updateFileList(files)
            } else {
                updateFileList(ArrayList<FileManagerListItem>())
            }

            val sdCardNotFound = files == null

            placeholderMainText.text = resources.getString(
                    if (sdCardNotFound) R.string.tvSdCardNotFound else R.string.tvNoSuchFormatFiles)
            placeholderAdditionalText.text = if (sdCardNotFound)
                resources.getString(R.string.tvSdCardNotFoundExplanation) else ""
        }
    }

}
