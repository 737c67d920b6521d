/*
 * Holds the list screen shared by the file manager tabs. onCreateView inflates the layout, finds
 * the views, builds the recycler and its adapter, and applies window insets to the recycler.
 * Subclasses then pass loading state and items in through setLoading and updateFileList. The
 * adapter keeps the selection, so clearing, saving and restoring it are all handed to the adapter.
 * setupRecyclerView reads the presenter's viewMode, so FileManagerBaseFragment.onCreate must set
 * that mode before the view is created.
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
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.mvp.presenters.BaseFileListPresenter
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileListAdapter
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.mvp.views.IFileListView
import dev.chrisbanes.insetter.Insetter
import unnamed.FileListCallbacks
import unnamed.FileSelectionType

abstract class FileListBaseFragment<IFileListViewChild : IFileListView> : FileManagerBaseFragment(), IFileListView {
    /**
     * These views are set in onCreateView. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fileListRecycler: RecyclerView
    /**
     * This is assigned in setupRecyclerView. setLoading, onClearSelectionClicked and the save and
     * restore calls therefore need the view to exist first.
     */
    lateinit var fileListAdapter: FileListAdapter
    lateinit var emptyListPlaceholder: View
    lateinit var placeholderMainText: TextView
    lateinit var placeholderAdditionalText: TextView

    abstract fun getFileType(): FileListType

    abstract fun getFileListPresenter(): BaseFileListPresenter<*>

    final override fun onClearSelectionClicked() {
        fileListAdapter.clearSelection()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_file_list, container, false)

        fileListRecycler = view.findViewById(R.id.rvFileList)
        emptyListPlaceholder = view.findViewById(R.id.emptyListPlaceholder)
        placeholderMainText = view.findViewById(R.id.placeholderMainText)
        placeholderAdditionalText = view.findViewById(R.id.placeholderAdditionalText)
        setupRecyclerView()

        // FileListCallbacks gets this fragment and handles the inset callback for the recycler.
        // CONSUME_NONE leaves the insets unconsumed.
        val fileListCallbacks = FileListCallbacks(this)
        Insetter.builder()
            .setOnApplyInsetsListener(fileListCallbacks)
            .consume(Insetter.CONSUME_NONE)
            .applyToView(fileListRecycler)

        return view
    }

    /**
     * Returns null unless a subclass overrides it, and neither list fragment here does.
     */
    open fun getFileListTitle(): String? {
        return null
    }

    open fun setupRecyclerView() {
        fileListRecycler.layoutManager = LinearLayoutManager(context)

        // A tap selects the item through the presenter only in SINGLE_FILE mode. In any other mode
        // the adapter gets a null listener.
        val adapterCallbacks =
            if (getFileListPresenter().viewMode == FileSelectionType.SINGLE_FILE)
                OnItemClickListener<FileManagerListItem> { item, _ -> getFileListPresenter().selectFileListItem(item) }
            else
                null

        // The adapter receives the is_tablet boolean resource, which the device configuration
        // resolves.
        val isTabletView = resources.getBoolean(R.bool.is_tablet)

        fileListAdapter = FileListAdapter(isTabletView, getFileListPresenter(), adapterCallbacks)
        fileListRecycler.adapter = fileListAdapter
        // With no item animator, row changes appear without animation.
        fileListRecycler.itemAnimator = null
    }

    open fun updateFileList(itemsToAdd: List<FileManagerListItem>) {
        // Items are replaced inside the adapter's own list. An empty input shows the placeholder.
        val adapter = fileListRecycler.adapter as FileListAdapter
        adapter.reloadWithNewItems(itemsToAdd)

        // For example, a list of three items hides the placeholder, and an empty list shows it
        // over the empty recycler.
        if (itemsToAdd.isNotEmpty()) {
            emptyListPlaceholder.visibility = View.GONE
        } else {
            emptyListPlaceholder.visibility = View.VISIBLE
        }
    }

    fun setLoading(isLoading: Boolean) {
        // Placeholders appear only if loading lasts 400 ms; the adapter handles the delay.
        fileListAdapter.setLoadingMode(isLoading)
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        // super runs first, and then the adapter adds its selection to the same bundle.
        super.onSaveInstanceState(outState)
        // The adapter saves a HashMap<Int, String> copy of the selection.
        fileListAdapter.onSaveInstanceState(outState)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // super runs first, so the fragment's own view state is restored before the adapter
        // replays the saved selection.
        super.onViewStateRestored(savedInstanceState)

        // A missing bundle or key restores nothing. Each saved id flips: an already selected one
        // is removed, any other is added with its path.
        fileListAdapter.onViewStateRestored(savedInstanceState)
    }

}
