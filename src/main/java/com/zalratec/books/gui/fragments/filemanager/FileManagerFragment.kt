/*
 * Runs the file manager screen as a Moxy view. The injected presenter pushes action bar states,
 * filter selections, tab setup and import progress into the fragment, and the fragment turns user
 * actions (toolbar buttons, back, search, overlay cancel) back into presenter calls. onCreateView
 * must run first, because it assigns the lateinit views and the collapse height that later
 * callbacks read. initTabs fills the pager with downloads, documents, one or more SD card tabs and
 * a file picker tab, then attaches the app bar offset listener. appBarCollapsed is shared by that
 * listener and setAppBarExpanded, and only changes to it reach the presenter.
 */
package com.zalratec.books.gui.fragments.filemanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.zalratec.books.R
import com.zalratec.books.gui.activities.FileManagerActivity
import com.zalratec.books.gui.activities.IFileManagerActivity
import com.zalratec.books.gui.adapters.FilterListAdapter
import com.zalratec.books.gui.adapters.filemanager.FileListTabsAdapter
import com.zalratec.books.gui.fragments.BaseBackPressSupportFragment
import com.zalratec.books.gui.views.NoSwipeViewPager
import com.zalratec.books.gui.views.ListItemMarginsDecoration
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState
import com.zalratec.books.gui.views.viewcontroller.FileImportOverlay
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController
import com.zalratec.books.mvp.presenters.FileManagerPresenter

import moxy.presenter.InjectPresenter

import com.zalratec.books.mvp.views.IFileManagerView
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate
import unnamed.FileSelectionType
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import unnamed.ToolbarController

/**
 * Acts both as the presenter's view and as a back-button delegate, and both back routes end in
 * presenter.onBackPressed.
 */
class FileManagerFragment : BaseBackPressSupportFragment(), IBackButtonPressDelegate, IFileManagerView {
    /**
     * Assigned by the binder's bind method, which receives the instance created by that binder's
     * providePresenter; every view callback and click handler here depends on it.
     */
    @InjectPresenter
    lateinit var presenter: FileManagerPresenter

    /**
     * Assigned in onCreateView; reading any of these views earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    lateinit var filterRecyclerView: RecyclerView
    lateinit var fileManagerTabLayout: TabLayout
    lateinit var tabsLayoutParent: AppBarLayout
    lateinit var fileListPager: NoSwipeViewPager

    /**
     * Stays null unless the host activity implements IFileManagerActivity, and every toolbar
     * update goes through ?. so it is skipped in that case.
     */
    private var toolbarController: ToolbarController? = null

    /**
     * Created only when both the activity and the search panel container exist in onCreateView;
     * setSearchPanelVisible needs it, while onDestroy checks isInitialized first.
     */
    private lateinit var searchPanelController: SearchPanelController
    private lateinit var searchResultsPlaceholder: View
    private lateinit var searchInfoPanel: View
    private lateinit var searchTextView: TextView
    private lateinit var fileImportOverlay: FileImportOverlay
    /**
     * Looked up in the activity's view hierarchy rather than this fragment's root, so it is null
     * when the activity layout lacks it.
     */
    private var searchPanelContainer: View? = null
    /**
     * Pixel height used as the divisor in appBarOffsetListener; it stays zero until onCreateView
     * sets it.
     */
    private var collapsingViewHeight = 0

    private var appBarCollapsed = false

    /**
     * Maps the scroll offset (0 when expanded, negative while collapsing) to a fraction from 0 to
     * 1 and cross-fades. With collapsingViewHeight 200 and offset -50 the fraction is 0.25, so
     * tabsLayoutParent gets alpha 0.75 and the tab layout 0.25. At -200 the two alphas swap fully
     * and appBarCollapsed becomes true.
     */
    private val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
        val offsetValue = -verticalOffset / collapsingViewHeight.toFloat()
        val newOffset = offsetValue.coerceIn(0F, 1f)
        val oldAppBarCollapsed = appBarCollapsed
        // Only a full fraction of 1 counts as collapsed, so any partial scroll reads as expanded.
        appBarCollapsed = newOffset >= 1f
        tabsLayoutParent.alpha = 1f - newOffset
        fileManagerTabLayout.alpha = newOffset

        // Reports transitions only, not every offset callback, so the presenter hears once per
        // change.
        if (oldAppBarCollapsed != appBarCollapsed) {
            presenter.setAppBarExpanded(!appBarCollapsed)
        }
    }

    /**
     * Applies a whole action bar state in one pass; each branch sets most panels itself rather
     * than relying on what the previous state left.
     */
    override fun onFragmentActionBarStateChanged(state: FileManagerActionBarViewState) {
        val searchText = state.searchQuery
        when (state.stateType) {
            // Browsing state: the layout is reset to the tab view, and the toolbar is rebuilt so
            // the search-button slot opens the file scanner dialog and the action button starts
            // search.
            FileManagerActionBarViewState.FileManagerActionBarStateType.INITIAL -> {
                setAppBarExpanded(true)
                setSearchPanelVisible(false)
                showSearchInfo(null)
                setSearchPlaceholderVisible(false)
                setTabsVisible(true)

                // Fragment.resources needs an attached context and throws without one, so toolbar
                // setup is skipped while detached.
                if (context != null) {
                    toolbarController?.apply {
                        setTitle(0, resources.getString(R.string.tvMyFiles))
                        toolbar.subtitle = null
                        setNavigationButton(R.drawable.ic_back_white) { presenter.onBackPressed() }
                        setNavigationEnabled(true)
                        searchButton.setImageResource(R.drawable.ic_scaner_white)
                        setSearchListener { showFileScannerDialog() }
                        titleView.isEnabled = false
                        refresh()

                        actionButton.setImageResource(R.drawable.ic_search_book)
                        setActionButtonClickListener { presenter.onSearchClicked() }
                        toolbar.menu?.clear()
                    }
                }
            }
            FileManagerActionBarViewState.FileManagerActionBarStateType.SEARCH -> {
                // The cast needs the FileListTabsAdapter set by initTabs, and the current page
                // must be a FileListBaseFragment, so this state only works after the tabs are
                // built.
                val position = fileListPager.currentItem
                val fileListTabsAdapter = fileListPager.adapter as FileListTabsAdapter
                // Notify presenter about the active tab
                val fileFragment = fileListTabsAdapter.getItem(position) as FileListBaseFragment<*>
                // The presenter learns the visible tab's file type and title before the search
                // panel opens at the end of this branch.
                presenter.onTabSelected(fileFragment.getFileType(), fileFragment.getFileListTitle())
                // The placeholder shows only while the query is null or empty: "" shows it, while
                // "abc" hides it.
                setSearchPlaceholderVisible(searchText.isNullOrEmpty())
                showSearchInfo(null)
                setAppBarExpanded(true)
                setTabsVisible(false)
                // Kept last, because entering search mode also calls
                // presenter.onSearchModeEntered, and this way that call comes after the rest of
                // the layout is set.
                setSearchPanelVisible(true)
            }
            FileManagerActionBarViewState.FileManagerActionBarStateType.BOOK_SELECTION_FROM_SEARCH -> {
                // Hides the container directly instead of calling setSearchPanelVisible(false), so
                // cancelSearchMode is not called while books are picked from the results.
                searchPanelContainer?.visibility = View.GONE
                setSearchPlaceholderVisible(false)
                showSearchInfo(searchText)
                // Passing true keeps the search info just shown. showEditMode collapses the app
                // bar and shows the tabs, and the two calls after it override that, leaving the
                // bar expanded and the tabs hidden.
                showEditMode(state.selectedBooksCount, true)
                setAppBarExpanded(true)
                setTabsVisible(false)
            }
            FileManagerActionBarViewState.FileManagerActionBarStateType.DISABLED -> {
                setTabsVisible(true)
                // Collapses the app bar but keeps the tab strip visible, and hides the toolbar
                // progress indicator.
                setAppBarExpanded(false)
                setSearchPlaceholderVisible(false)
                showSearchInfo(null)
                setSearchPanelVisible(false)
                toolbarController?.setProgressVisibility(View.GONE)
            }
            FileManagerActionBarViewState.FileManagerActionBarStateType.BOOK_SELECTION -> {
                // Passing false also makes showEditMode hide the search info and cancel search
                // mode.
                showEditMode(state.selectedBooksCount, false)
            }
        }
    }

    /**
     * A fresh adapter always lists every FileExtensionInfo value. Only the selection comes from the
     * caller.
     */
    override fun updateFiltersCheckedState(selectedFilters: Set<FileExtensionInfo>) {
        val filterAdapter =
            FilterListAdapter(FileExtensionInfo.values(), selectedFilters, presenter)
        filterRecyclerView.adapter = filterAdapter
    }

    /**
     * Builds the pager tabs in a fixed order: downloads, documents, SD card tab or tabs, then file
     * picker. A child fragment of each list type already in childFragmentManager is reused, and
     * new fragments get the presenter's file selection type. Returns without doing anything when
     * fragmentManager is null.
     */
    override fun initTabs(externalStoragePathsList: List<String>) {
        if (fragmentManager == null) return
        val fileSelectionType = presenter.fileSelectionType

        val resources = resources
        // Each lookup matches by type only, so if several fragments of one type exist, the first
        // one wins.
        val downloadsFileListFragment: DownloadsFileListFragment? =
            childFragmentManager.fragments.firstOrNull { i: Fragment? -> i is DownloadsFileListFragment }
                    as? DownloadsFileListFragment
        val documentsFileListFragment: DocumentsFileListFragment? =
            childFragmentManager.fragments.firstOrNull { i: Fragment? -> i is DocumentsFileListFragment }
                    as DocumentsFileListFragment?
        val filePickerFileListFragment: FilePickerFileListFragment? =
            childFragmentManager.fragments.firstOrNull { i: Fragment? -> i is FilePickerFileListFragment }
                    as FilePickerFileListFragment?

        val downloadSubtitle = downloadsFileListFragment ?:
            DownloadsFileListFragment().apply {
                setFileSelectionType(fileSelectionType)
            }
        val downloadTitle = resources.getString(R.string.tvDownloads)
        val adapter = FileListTabsAdapter(resources, childFragmentManager)
        with(adapter) {
            addFragment(
                FileListTabsAdapter.FileTabInfo(
                    downloadSubtitle,
                    downloadTitle,
                    R.drawable.ic_download_mini
                )
            )
        }

        val documentsFragment =
            documentsFileListFragment ?: DocumentsFileListFragment().apply {
                setFileSelectionType(fileSelectionType)
            }
        val docTitle = resources.getString(R.string.tvDocuments)
        adapter.addFragment(FileListTabsAdapter.FileTabInfo(documentsFragment, docTitle, R.drawable.ic_documents_mini))

        // With two or more storage paths, each path gets its own tab. For two paths the keys are
        // SD_CARD0 and SD_CARD1, and the titles are the SD card string followed by 1 and by 2.
        if (externalStoragePathsList.size > 1) {
            externalStoragePathsList.forEachIndexed { i, pathToSdCard ->
                val tabTitle = "SD_CARD$i"
                // SD card tabs are reused by key through presenter.getTabInstance, unlike the
                // other tabs, which are found in childFragmentManager.
                val tabInstance = presenter.getTabInstance(tabTitle) ?: SdCardFileListFragment().apply {
                    setFileSelectionType(fileSelectionType)
                    arguments?.putString("tab_title", tabTitle)
                    arguments?.putString("path_to_sd_card", pathToSdCard)
                }
                val tabsTitle = "${resources.getString(R.string.tvSdCard)} ${i + 1}"
                adapter.addFragment(FileListTabsAdapter.FileTabInfo(tabInstance, tabsTitle, R.drawable.ic_sd_card_mini))
            }
        } else {
            // With one path that path is used; with none, pathToSdCard is null, yet a single tab
            // keyed SD_CARD is still added.
            val pathToSdCard = externalStoragePathsList.firstOrNull()
            val tabInstance = presenter.getTabInstance("SD_CARD") ?: SdCardFileListFragment().apply {
                setFileSelectionType(fileSelectionType)
                arguments?.putString("tab_title", "SD_CARD")
                arguments?.putString("path_to_sd_card", pathToSdCard)
            }
            val tabsTitle = resources.getString(R.string.tvSdCard)
            adapter.addFragment(FileListTabsAdapter.FileTabInfo(tabInstance, tabsTitle, R.drawable.ic_sd_card_mini))
        }

        val filePickerFragment = filePickerFileListFragment ?: FilePickerFileListFragment().apply {
            setFileSelectionType(fileSelectionType)
        }
        adapter.addFragment(
            FileListTabsAdapter.FileTabInfo(
                filePickerFragment,
                resources.getString(R.string.tvFilePicker),
                R.drawable.ic_storage_mini
            )
        )

        // Attach adapter to view pager
        fileListPager.adapter = adapter

        // Creates one tab per adapter page, so the icon and margin loop below must come after this
        // call.
        fileManagerTabLayout.setupWithViewPager(fileListPager)

        // The dimension in pixels, truncated to an Int.
        val betweenHorizontalMargin = resources.getDimension(R.dimen.file_manager_tabs_between_margin).toInt()

        fileManagerTabLayout.apply {
            // Iterate over all tabs and set tab position and icon
            val tabsCount = adapter.count
            for (i in 0..tabsCount) {
                val tab = fileManagerTabLayout.getTabAt(i)
                tab?.let {
                    tab.setIcon(adapter.getTabIconRes(i))
                }
                // Horizontal margin between tabs
                val tabContainer = tab?.view
                tabContainer?.let {
                    // The cast requires the tab view to carry LinearLayout params. Each tab gets
                    // the margin on both sides, so with 8px two neighbouring tabs sit 16px apart.
                    val params = tabContainer.layoutParams as LinearLayout.LayoutParams
                    params.rightMargin = betweenHorizontalMargin
                    params.leftMargin = betweenHorizontalMargin
                    tabContainer.layoutParams = params
                }

                tabContainer?.let { it.getChildAt(0) }?.let {
                    val params = it.layoutParams as LinearLayout.LayoutParams
                    params.rightMargin = 0
                    it.layoutParams = params
                }

                fileManagerTabLayout.requestLayout()
            }
        }
        // Offset tracking starts only once the tabs exist; the listener divides by
        // collapsingViewHeight, which onCreateView has already set.
        tabsLayoutParent.addOnOffsetChangedListener(appBarOffsetListener)
    }

    /**
     * The flag travels in the dialog's arguments under close_app_after_dialog, and the dialog is
     * shown as a child of this fragment, tagged with its class name.
     */
    override fun showAddFilesDialog(closeFragmentOnImportFinish: Boolean) {
        val closeFileManagerDialogFragment = CloseFileManagerDialogFragment()

        val arguments = Bundle()
        arguments.apply {
            putBoolean("close_app_after_dialog", closeFragmentOnImportFinish)
        }
        closeFileManagerDialogFragment.arguments = arguments
        closeFileManagerDialogFragment.show(
            childFragmentManager,
            "CloseFileManagerDialogFragment"
        )
    }

    /**
     * Acts only when the host implements IFileManagerActivity, then casts it to
     * FileManagerActivity. It finishes with no enter animation and the platform's slide-out-right
     * exit animation.
     */
    override fun closeScreen() {
        (activity as? IFileManagerActivity)?.apply {
            val activity = (this as FileManagerActivity)
            activity.finish()
            activity.overridePendingTransition(0, android.R.anim.slide_out_right)
        }
    }

    override fun onFileImportStateChanged(newState: FileImportLayoutState) {
        // The progress indicator stays visible until the state reports completion, and the overlay
        // receives the same state.
        toolbarController?.setProgressVisibility(
            if (!newState.isComplete) View.VISIBLE else View.GONE
        )
        fileImportOverlay.updateState(newState)
    }

    override fun onFileImportFinishedWithResult(finishState: FileImportLayoutState) {
        // Does nothing when the host is not an IFileManagerActivity; otherwise the activity
        // receives the final state.
        val fileManagerActivity = activity as? IFileManagerActivity ?: return
        fileManagerActivity.onFileImportFinishedWithResult(finishState)
    }

    /**
     * The memory-scan dialog; its approve/cancel reach the presenter through FileManagerController.
     */
    private fun showFileScannerDialog() {
        FileScannerDialogFragment().show(childFragmentManager, "FileScannerDialogFragment")
    }

    /**
     * Records the target before asking the app bar to move, so an offset callback at the target
     * position finds no change and does not report back to the presenter.
     */
    fun setAppBarExpanded(expanded: Boolean) {
        appBarCollapsed = !expanded
        // Only expanding forces the app bar back to visible; collapsing leaves its visibility
        // unchanged.
        if (expanded) {
            tabsLayoutParent.visibility = View.VISIBLE
        }
        tabsLayoutParent.setExpanded(expanded)
    }

    /**
     * Null hides the panel and keeps the old text; any non-null query, even an empty one, shows
     * the panel with that text.
     */
    private fun showSearchInfo(query: String?) {
        searchInfoPanel.visibility = if (query == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        query?.let {
            searchTextView.text = it
        }
    }

    private fun setSearchPanelVisible(visible: Boolean) {
        // Does nothing while the fragment is detached from an activity.
        activity?.let {
            if (visible) {
                // The presenter's restore flag is passed to startSearchMode, and the presenter is
                // then told that search mode began.
                searchPanelController.startSearchMode(it, presenter.isInRestoreState(this))
                presenter.onSearchModeEntered()
            } else {
                searchPanelController.cancelSearchMode(it)
            }
        }
    }

    private fun setSearchPlaceholderVisible(visible: Boolean) {
        searchResultsPlaceholder.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        arguments?.let {
            // Reads the selection type by enum name and defaults to FILES; valueOf throws
            // IllegalArgumentException for an unknown name. Without an arguments bundle, the
            // presenter keeps the type it already has.
            val fileSelectionType = FileSelectionType.valueOf(it.getString("file_selection_type", FileSelectionType.FILES.toString()))
            presenter.fileSelectionType = fileSelectionType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_file_manager, container, false)
        fileManagerTabLayout = rootView.findViewById(R.id.tabsFileList)
        tabsLayoutParent = rootView.findViewById(R.id.tabsLayoutParent)
        fileListPager = rootView.findViewById(R.id.fileListPager)
        filterRecyclerView = rootView.findViewById(R.id.rvFilterRecycler)
        searchInfoPanel = rootView.findViewById(R.id.lSearchInfoPanel)
        searchResultsPlaceholder = rootView.findViewById(R.id.lSearchResultsPlaceholder)
        searchTextView = rootView.findViewById(R.id.tvSearchText)
        searchPanelContainer = activity?.findViewById(R.id.layoutSearchPanelFileManager)
        // The filter list starts from the presenter's current selection, and
        // updateFiltersCheckedState replaces this adapter later.
        val selectedFilters = presenter.selectedFileFiltersSet
        val filterAdapter =
            FilterListAdapter(
                FileExtensionInfo.values(),
                selectedFilters,
                presenter
            )
        filterRecyclerView.adapter = filterAdapter
        filterRecyclerView.addItemDecoration(
            ListItemMarginsDecoration(
                resources,
                R.dimen.offset_horizontal_filter_line,
                R.dimen.offset_vertical_filter_line,
                R.dimen.offset_vertical_top_first_items_filter_line,
                R.dimen.offset_vertical_bottom_last_items_filter_line
            )
        )
        presenter.selectedFileFiltersSet

        val activity = activity
        // Both are needed to build the search controller; otherwise it stays uninitialized.
        if (activity != null && searchPanelContainer != null) {
            searchPanelController = SearchPanelController(activity, searchPanelContainer!!)
            searchPanelController.setDelegate(presenter)
        }

        if (activity is IFileManagerActivity) {
            // The interface check guards a cast to the concrete FileManagerActivity, which
            // supplies the toolbar controller.
            val fileManagerActivity = (activity as FileManagerActivity?)!!
            toolbarController = fileManagerActivity.getToolbarController()
        }
        val resources = resources
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        collapsingViewHeight = resources.getDimensionPixelOffset(R.dimen.height_file_manager_collapsing_view)

        fileImportOverlay = rootView.findViewById(R.id.fileImportOverlay)
        fileImportOverlay.setOnCancelButtonClickListener { presenter.cancelFileScanning() }
        return rootView
    }

    override fun onBackPressed(): Boolean {
        return presenter.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller exists only if onCreateView could build it, so this check avoids reading
        // an unset lateinit.
        if (::searchPanelController.isInitialized) {
            searchPanelController.onDestroy()
        }
    }

    fun setTabsVisible(visible: Boolean) {
        fileManagerTabLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the selection toolbar: a title from the action_bar_edit_mode format with count, a done
     * button that approves the selection, and a cross that clears it. Outside search mode it also
     * hides search info and cancels search. It always shows the tabs and collapses the app bar,
     * which BOOK_SELECTION_FROM_SEARCH overrides afterwards.
     */
    private fun showEditMode(count: Int?, isSearchMode: Boolean) {
        if (!isSearchMode) {
            showSearchInfo(null)
            setSearchPanelVisible(false)
        }
        setTabsVisible(true)
        setSearchPlaceholderVisible(false)
        setAppBarExpanded(false)
        if (context != null) {
            val toolbar = toolbarController
            toolbar?.apply {
                // Here toolbar is the local controller, because a local name wins over the
                // receiver's toolbar property, so this calls the controller's one-argument
                // setTitle.
                toolbar.setTitle(resources.getString(R.string.action_bar_edit_mode, count))
                actionButton.setImageResource(R.drawable.ic_done_white)
                setActionButtonClickListener { presenter.onApproveSelectionClicked() }
                setNavigationButton(R.drawable.ic_back_white) { presenter.onBackPressed() }
                setNavigationEnabled(true)

                searchButton.setImageResource(R.drawable.ic_cross_white)
                setSearchListener { presenter.onClearFileSelectionClick() }
            }
        }
    }
}
