/*
 * Screen that lists folders that can be turned into folder shelves, with loading placeholders, an
 * empty-state message, a search panel in the activity's layout, and an overlay that shows import
 * progress. FolderManagerPresenter drives it: loadFolders runs when there is no saved state,
 * results come back through onFolderListLoadingStateChanged, and action-bar states switch the
 * toolbar between initial, search and disabled setups. Tapping a folder creates a shelf for it and
 * syncs it on an io thread. Each progress result updates the overlay, and completion or error
 * hands the finished state to the activity and releases the presenter.
 */
package com.zalratec.books.gui.fragments.filemanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.R
import com.zalratec.books.gui.activities.FileManagerActivity
import com.zalratec.books.gui.activities.IFileManagerActivity
import com.zalratec.books.gui.fragments.BaseBackPressSupportFragment
import com.zalratec.books.gui.views.viewcontroller.FileImportOverlay
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController
import com.zalratec.books.mvp.presenters.FolderManagerPresenter
import moxy.presenter.InjectPresenter
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate
import com.zalratec.books.gui.adapters.OnItemClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.zalratec.books.gui.adapters.filemanager.FolderListAdapter
import com.zalratec.books.gui.adapters.filemanager.PlaceholderFileListItem
import com.zalratec.books.gui.adapters.filemanager.FolderShelfListItem
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState
import com.zalratec.books.mvp.views.IFolderManagerView
import unnamed.ToolbarController

/**
 * Lists folders in the file manager
 */
class FolderManagerFragment : BaseBackPressSupportFragment(), IFolderManagerView, IBackButtonPressDelegate {

    lateinit var folderListRecycler: RecyclerView
    lateinit var folderListAdapter: FolderListAdapter
    lateinit var emptyListPlaceholder: View
    /**
     * Null when the host activity is not an IFileManagerActivity, so every toolbar call goes
     * through ?.
     */
    var toolbarController: ToolbarController? = null
    /**
     * Set in onCreateView only when both context and activity exist; setSearchPanelVisible relies
     * on it having been set.
     */
    lateinit var searchPanelController: SearchPanelController
    lateinit var fileImportOverlay: FileImportOverlay

    @InjectPresenter
    lateinit var presenter: FolderManagerPresenter

    fun requirePresenter(): FolderManagerPresenter {
        return presenter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_folder_manager, container, false
        )

        folderListRecycler = view.findViewById(R.id.rvFileList)
        emptyListPlaceholder = view.findViewById(R.id.emptyListPlaceholder)

        val placeholderText = view.findViewById<TextView>(R.id.placeholderMainText)
        placeholderText.text = resources.getString(R.string.tvNoSuchFormatFolders)
        if (activity is IFileManagerActivity) {
            toolbarController = (activity as IFileManagerActivity).toolbarController
        }

        folderListAdapter = FolderListAdapter(
            resources.getBoolean(R.bool.is_tablet),
            OnItemClickListener<FolderShelfListItem> { folder, _ ->
                // The folder becomes a folder shelf and its books are imported; the view shows
                // the import's progress, and its end (or failure) closes the screen.
                val folderPresenter = requirePresenter()
                val interactor = folderPresenter.folderShelvesInteractor
                // The started state is queued through enqueue before the import stream is
                // subscribed.
                folderPresenter.enqueue { folderPresenter.viewState.onFileImportStateChanged(FileImportLayoutState.started()) }
                // The new shelf's value is read with get() and passed to syncFolderShelf, whose
                // progress stream is observed on the main thread. The subscription sits in the
                // presenter's subscriptions, so clearing them stops the import.
                folderPresenter.subscriptions.add(interactor.createNewFolderShelf(folder.fullPath)
                    .flatMapPublisher { shelf -> interactor.syncFolderShelf(shelf.get()) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result ->
                            val processed = result.counters.sumOf { it.filesProcessed }
                            // Processed files are summed over all counters; counters of 3 and 4
                            // with totalFiles 10 show 7 of 10.
                            folderPresenter.viewState.onFileImportStateChanged(
                                FileImportLayoutState.inProcess(result.totalFiles, processed))
                        },
                        {
                            // On error the code takes the same path as on completion: it reports
                            // finished and releases the presenter.
                            folderPresenter.viewState.onFileImportFinishedWithResult(FileImportLayoutState.finished())
                            folderPresenter.releasePresenter()
                        },
                        {
                            folderPresenter.viewState.onFileImportFinishedWithResult(FileImportLayoutState.finished())
                            folderPresenter.releasePresenter()
                        }
                    ))
            }
        )

        folderListRecycler.layoutManager = LinearLayoutManager(context)
        folderListRecycler.adapter = folderListAdapter

        val activity = activity
        // The search panel is found in the activity's layout, and the presenter receives its
        // search events as delegate.
        if (context != null && activity != null) {
            val searchPanel = activity.findViewById<View>(R.id.layoutSearchPanelFileManager)
            searchPanelController =
                SearchPanelController(activity, searchPanel)

            searchPanelController.setDelegate(requirePresenter())
        }

        fileImportOverlay = view.findViewById(R.id.fileImportOverlay)
        fileImportOverlay.setOnCancelButtonClickListener {
            // Disposes the import subscriptions, which ends a running sync.
            requirePresenter().subscriptions.clear()
        }

        // Start the initial loading only once
        val folderPresenter = requirePresenter()
        // The flag lives on the presenter, so a recreated view with the same presenter does not
        // queue the initial state again.
        if (!folderPresenter.refreshing) {
            folderPresenter.refreshing = true
            // The initial state sets up the toolbar.
            folderPresenter.enqueue { folderPresenter.viewState.onFragmentActionBarStateChanged(FileManagerActionBarViewState.getInitState()) }
        }

        return view
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle means a fresh view, so folders are loaded; on restore this method does not
        // reload them.
        if (savedInstanceState == null)
            requirePresenter().loadFolders(null)
    }

    override fun onFragmentActionBarStateChanged(state: FileManagerActionBarViewState) {
        // INITIAL sets up the toolbar, SEARCH shows the progress bar and search panel, and
        // DISABLED hides the progress bar.
        when (state.stateType) {
            FileManagerActionBarViewState.FileManagerActionBarStateType.INITIAL -> {
                setSearchPanelVisible(false)
                // The toolbar setup reads resources, so it is skipped while detached.
                if (context != null) {
                    toolbarController?.let { toolbar ->
                        toolbar.setTitle(0, resources.getString(R.string.tvMyFolders))
                        toolbar.toolbar.subtitle = null
                        toolbar.setNavigationButton(R.drawable.ic_back_white) { onBackPressed() }
                        toolbar.setActionsEnabled(false)
                        toolbar.setMenuMode(1)
                        toolbar.refresh()
                        toolbar.actionButton.setImageResource(R.drawable.ic_search_book)
                        // The search button moves the screen to SEARCH with an empty query, going
                        // through viewState.
                        toolbar.setActionButtonClickListener {
                            requirePresenter().viewState.onFragmentActionBarStateChanged(FileManagerActionBarViewState.getSearchState(""))
                        }
                        val menu = toolbar.toolbar.menu
                        menu?.clear()
                    }
                }
            }
            FileManagerActionBarViewState.FileManagerActionBarStateType.SEARCH -> {
                toolbarController?.setProgressVisibility(View.VISIBLE)
                setSearchPanelVisible(true)
            }
            FileManagerActionBarViewState.FileManagerActionBarStateType.DISABLED -> toolbarController?.setProgressVisibility(View.GONE)
            else -> {
            }
        }
    }

    override fun onFolderListLoadingStateChanged(showLoader: Boolean, folderList: List<FolderShelfListItem>) {
        // The rows are cleared first in both the loading and the loaded case.
        folderListAdapter.items.clear()
        if (showLoader) {
            val loadingCount = if (folderListAdapter.isTablet) 30 else 15
            // The range is inclusive, so tablets get 31 placeholder rows and phones 16.
            for (i in 0..loadingCount) {
                val loadingListItem = PlaceholderFileListItem()
                folderListAdapter.items.add(loadingListItem)
            }
        }
        folderListAdapter.notifyDataSetChanged()

        // While loading, the empty message stays hidden and folderList is not used.
        if (showLoader) {
            emptyListPlaceholder.visibility = View.GONE
            return
        }

        val booksEmpty = folderList.isEmpty()
        emptyListPlaceholder.visibility = if (booksEmpty) View.VISIBLE else View.GONE

        // An empty result leaves the rows cleared with the message shown; a non-empty one fills
        // the rows with the folders.
        if (!folderList.isEmpty()) {
            val items = folderListAdapter.items
            items.clear()
            items.addAll(folderList)
            folderListAdapter.notifyDataSetChanged()
        }
    }

    override fun closeScreen() {
        if (activity is IFileManagerActivity) {
            // The cast throws if the IFileManagerActivity is some other class; the activity then
            // finishes, sliding out to the right with no enter animation.
            val fileManagerActivity = activity as IFileManagerActivity as FileManagerActivity
            fileManagerActivity.finish()
            fileManagerActivity.overridePendingTransition(0, android.R.anim.slide_out_right)
        }
    }

    override fun onFileImportStateChanged(newState: FileImportLayoutState) {
        fileImportOverlay.updateState(newState)
    }

    override fun onFileImportFinishedWithResult(finishState: FileImportLayoutState) {
        val activity = activity
        // Finish states go to the activity; under any other host activity they are dropped.
        val ad = activity as? IFileManagerActivity
        ad?.onFileImportFinishedWithResult(finishState)
    }

    override fun onBackPressed(): Boolean {
        val presenter = requirePresenter()
        // Reports the press as handled every time; the presenter is released only when its
        // defaultView flag is set.
        if (presenter.defaultView)
            presenter.releasePresenter()

        return true
    }

    /**
     * Hide or show the search panel
     */
    fun setSearchPanelVisible(visible: Boolean) {
        val activity = activity
        if (activity != null) {
            if (visible) {
                // Entering search passes the presenter's refreshing flag to the panel and sets
                // searchActive; cancelling leaves searchActive as it is.
                searchPanelController.startSearchMode(activity, requirePresenter().refreshing)
                requirePresenter().searchActive = true
            } else {
                searchPanelController.cancelSearchMode(activity)
            }
        }
    }
}
