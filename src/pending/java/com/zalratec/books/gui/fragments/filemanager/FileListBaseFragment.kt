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
import unnamed.ContentView
import unnamed.DispatchRunnable
import unnamed.FileListAdapter
import unnamed.FileListCallbacks
import unnamed.FileSelectionType
import unnamed.ListStateHolder
import unnamed.RecyclerPaddingHelper

abstract class FileListBaseFragment<IFileListViewChild : ContentView> : FileManagerBaseFragment(), ContentView {
    lateinit var fileListRecycler: RecyclerView
    lateinit var fileListAdapter: FileListAdapter
    lateinit var emptyListPlaceholder: View
    lateinit var placeholderMainText: TextView
    lateinit var placeholderAdditionalText: TextView

    abstract fun getFileType(): FileListType

    abstract fun getFileListPresenter(): BaseFileListPresenter

    /**
     * Showing content drops any selection the adapter holds.
     */
    final override fun showContent() {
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

        val topHolder = ListStateHolder()
        val bottomHolder = ListStateHolder()
        val scrollListeners = ArrayList<ListStateHolder>()
        val fileListCallbacks = FileListCallbacks(this)
        RecyclerPaddingHelper(topHolder, bottomHolder, fileListCallbacks, 0, scrollListeners).attachTo(
            fileListRecycler
        )

        return view
    }

    open fun getFileListTitle(): String? {
        return null
    }

    /**
     * Reads the presenter, so it must already be injected when the view is created.
     */
    open fun setupRecyclerView() {
        fileListRecycler.layoutManager = LinearLayoutManager(context)

        // Item callbacks exist only in single-file mode; every other mode passes null.
        val adapterCallbacks =
            if (getFileListPresenter().getViewMode() == FileSelectionType.SINGLE_FILE)
                FileListCallbacks(this)
            else
                null

        val isTabletView = resources.getBoolean(R.bool.is_tablet)

        fileListAdapter = FileListAdapter(isTabletView, getFileListPresenter(), adapterCallbacks)
        fileListRecycler.adapter = fileListAdapter
        // With no item animator, list updates appear without change animations.
        fileListRecycler.itemAnimator = null
    }

    open fun updateFileList(itemsToAdd: List<Any>) {
        // Items are replaced inside the adapter's own list, so that list must stay mutable. An
        // empty input shows the placeholder.
        val adapter = fileListRecycler.adapter as FileListAdapter
        adapter.dataLoaded = false
        val existItems = adapter.items
        existItems.clear()
        existItems.addAll(itemsToAdd)
        adapter.refreshItems()

        if (itemsToAdd.isNotEmpty()) {
            emptyListPlaceholder.visibility = View.GONE
        } else {
            emptyListPlaceholder.visibility = View.VISIBLE
        }
    }

    fun setLoading(isLoading: Boolean) {
        val adapter = fileListAdapter
        val handler = adapter.handler
        if (isLoading) {
            if (!adapter.dataLoaded) {
                // The dispatch runs only if loading lasts 400 ms and data was never loaded.
                // Shorter loads cancel it below.
                handler.postDelayed(DispatchRunnable(adapter, 13), 400L)
            }
        } else {
            // A null token removes every pending callback and message on this handler, not only
            // the delayed dispatch.
            handler.removeCallbacksAndMessages(null)
            adapter.populate(false)
        }
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val adapter = fileListAdapter
        // A HashMap copy gives a snapshot that later selection changes don't alter.
        val selectedItemsHashSet = HashMap(adapter.selectedMap)
        // It have to be HashMap<Int, String> type
        outState.putSerializable("selected_items_hash_set", selectedItemsHashSet)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val adapter = fileListAdapter
        // A missing bundle or key restores nothing. Each saved id flips: an already selected one
        // is removed, any other is added with its title.
        if (savedInstanceState != null) {
            val selectedItemsHashSet =
                savedInstanceState.getSerializable("selected_items_hash_set") as HashMap<Int, String>?
            if (selectedItemsHashSet != null) {
                for ((key, value) in selectedItemsHashSet) {
                    val tagId = key
                    val tagTitle = value

                    val selectedMap = adapter.selectedMap
                    if (adapter.isSelected(tagId)) {
                        selectedMap.remove(tagId)
                    } else {
                        selectedMap[tagId] = tagTitle
                    }
                }
            }
        }
    }

}
