/*
 * Shows what the last file import added and what it failed on, as one scrolling list. On a fresh
 * creation, onCreateView reads the last import summary from the presenter's repository on an io
 * thread and builds the list items on the main thread. The items go through the presenter's view
 * state to showData, which sets up the RecyclerView and fills the adapter. A failed read, or a
 * recreation from saved state, goes to closeScreen instead. The Rx subscription is kept in the
 * presenter's subscriptions rather than in the fragment.
 */
package com.zalratec.books.gui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.R
import androidx.appcompat.content.res.AppCompatResources
import com.zalratec.books.gui.adapters.importfileinfo.ImportFileInfoAdapter
import com.zalratec.books.gui.adapters.importfileinfo.ImportFileInfoDecoration
import com.zalratec.books.gui.adapters.importfileinfo.ImportFileInfoItem
import com.zalratec.books.gui.views.viewcontroller.FileImportSummary
import com.zalratec.books.mvp.presenters.FileImportInfoPresenter
import com.zalratec.books.mvp.views.IFileImportInfoView
import com.zalratec.books.utils.files.FileImportType
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

class FileImportInfoFragment : MvpAppCompatFragment(), IFileImportInfoView {

    @InjectPresenter
    lateinit var presenter: FileImportInfoPresenter

    /**
     * Created with the fragment but attached to the RecyclerView only in showData, so the list has
     * no adapter until data arrives.
     */
    private val adapter: ImportFileInfoAdapter = ImportFileInfoAdapter()

    /**
     * Assigned in onCreateView; showData uses it, so showData must not run before the view exists.
     */
    lateinit var rvFileImportInfo: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val mainView = inflater.inflate(R.layout.fragment_file_import_info, container, false)
        rvFileImportInfo = mainView.findViewById(R.id.rvFileImportInfo)!!
        // Only a fresh creation loads data; a fragment restored from saved state does not rebuild
        // the list and closes itself at once.
        if (savedInstanceState == null) {
            // Load the import info in the background and hand it to the presenter on the main thread
            val resources = resources
            // If the repository returns null, Maybe.fromCallable completes empty, so neither
            // callback below runs and the list stays without data.
            val infoObserver = Maybe.fromCallable<FileImportSummary> {
                presenter.fileImportSummaryRepository.getLastImportSummary()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ summary ->
                    // One flat list: a title followed by its files, the added groups first, then
                    // the failures grouped by reason in the order the reasons first appear.
                    val items = ArrayList<ImportFileInfoItem>()
                    for (group in summary.addedFilesInfoList) {
                        // A group with no added paths gets no title, so it leaves nothing in the
                        // list.
                        if (group.fileAddedPathList.isEmpty()) continue
                        // The title text depends only on the group's import type. For example, a
                        // FONTS group with two paths adds the fonts title followed by two file
                        // rows.
                        val title = resources.getString(
                            when (group.fileImportType) {
                                FileImportType.BOOKS -> R.string.msg_file_import_info_books
                                FileImportType.FONTS -> R.string.msg_file_import_info_fonts
                                FileImportType.AUDIO -> R.string.msg_file_import_info_audio
                            }
                        )
                        // The count shown here is the group's filesAdded value, not the size of
                        // its path list, while the failure titles below count their own rows.
                        items.add(ImportFileInfoItem.Title(title, group.filesAdded))
                        group.fileAddedPathList.mapTo(items) { ImportFileInfoItem.File.fromFilePath(it) }
                    }
                    // For failures of types A, B, A, the list gets title A with count 2 and its
                    // two files, then title B with count 1 and its file.
                    for ((type, failed) in summary.errorFilesInfoList.groupBy { it.type }) {
                        items.add(ImportFileInfoItem.Title(resources.getString(type.errorText), failed.size))
                        failed.mapTo(items) { ImportFileInfoItem.File.fromFilePath(it.filePath) }
                    }
                    // The list reaches showData through the presenter's view state; any error from
                    // the read goes to closeScreen the same way.
                    presenter.viewState.showData(items)
                }, { presenter.viewState.closeScreen() })
            presenter.subscriptions.add(infoObserver)
        } else {
            closeScreen()
        }
        return mainView
    }

    override fun showData(info: List<ImportFileInfoItem>) {
        rvFileImportInfo.run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FileImportInfoFragment.adapter
            // The decoration is built from the gap before a new error group, the divider's
            // horizontal margin and the divider drawable, all read from resources.
            addItemDecoration(
                ImportFileInfoDecoration(
                    resources.getDimensionPixelOffset(R.dimen.file_import_info_new_error_gap),
                    resources.getDimensionPixelOffset(R.dimen.file_import_info_divider_horizontal_margin),
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.background_divider_import_file_info
                    )
                )
            )
        }
        // The list is replaced as a whole, so an empty info list leaves the adapter empty.
        adapter.setData(info)
    }


    override fun closeScreen() {
        // Nothing happens without an attached activity. With an empty back stack the activity
        // finishes; otherwise the top entry is popped asynchronously.
        activity?.run {
            val supportFragmentManager = supportFragmentManager
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            } else {
                supportFragmentManager.popBackStack()
            }
        }
    }
}
