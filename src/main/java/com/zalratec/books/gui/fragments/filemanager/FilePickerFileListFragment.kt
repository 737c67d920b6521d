/*
 * Shows a folder's contents for file picking, with a current-folder header row on top and a
 * select-all row that appears once anything is selected. FilePickerFileListPresenter drives it:
 * the loading-state callback shows the loader or, when loading ends, rebuilds the adapter's rows
 * through updateFileList, and path changes rewrite the header in place. setupRecyclerView builds a
 * FilePickerFileListAdapter that gets a file click listener only in SINGLE_FILE view mode. The
 * select-all checkbox and the adapter's selection drive each other, so onSelectedItemsCountChange
 * detaches the checkbox listener while it syncs the box.
 */
package com.zalratec.books.gui.fragments.filemanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.filemanager.CurrentFolderListItem
import com.zalratec.books.gui.adapters.filemanager.FileListAdapter
import com.zalratec.books.gui.adapters.filemanager.FileListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FilePickerFileListAdapter
import com.zalratec.books.gui.adapters.filemanager.FolderListItem
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.mvp.presenters.BaseFileListPresenter
import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter
import moxy.presenter.InjectPresenter
import com.zalratec.books.mvp.views.IFilePickerFileListView
import unnamed.FilePickerCallbacks
import unnamed.FileSelectionType

/**
 * File list fragment for picking files.
 */
class FilePickerFileListFragment : FileListBaseFragment<IFilePickerFileListView>(),
    IFilePickerFileListView {

    /**
     * Row holding the select-all controls; visible only while at least one item is selected.
     */
    lateinit var lSelectAll: View
    lateinit var tvSelectAll: View
    /**
     * Checked exactly when the adapter's selected count equals its number of file rows, as set in
     * onSelectedItemsCountChange.
     */
    lateinit var cbSelectAll: CheckBox

    // presenter for this View
    @InjectPresenter
    lateinit var presenter: FilePickerFileListPresenter

    /**
     * Kept in a field so onSelectedItemsCountChange can detach and reattach this same listener
     * around its own isChecked updates. Checking selects every file, unchecking clears the selection.
     */
    val selectAllCheckListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        val adapter = fileListAdapter as FilePickerFileListAdapter
        if (isChecked) adapter.selectAllFiles() else adapter.clearSelection()
    }

    override fun getFileType(): FileListType = FileListType.FILE_PICKER

    /**
     * Both presenter getters return the same FilePickerFileListPresenter instance.
     */
    override fun getFileListPresenter(): BaseFileListPresenter<*> = requirePresenter()

    override fun getFileManagerPresenter(): BaseFileListPresenter<*> = requirePresenter()

    /**
     * Returns the injected presenter; being lateinit, it throws if read before the presenter field
     * is bound.
     */
    fun requirePresenter(): FilePickerFileListPresenter {
        return presenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class inflates the layout, and the select-all views are looked up in it before
        // onResume attaches the checkbox listener.
        val v = super.onCreateView(inflater, container, savedInstanceState)

        lSelectAll = v.findViewById(R.id.lSelectAll)
        tvSelectAll = v.findViewById(R.id.tvSelectAll)
        cbSelectAll = v.findViewById(R.id.cbSelectAll)

        // Tapping the label toggles the checkbox, which reaches selectAllCheckListener once
        // onResume has attached it.
        tvSelectAll.setOnClickListener { cbSelectAll.toggle() }

        return v
    }

    override fun onResume() {
        super.onResume()
        // Until this runs, checkbox changes, including restored state, do not select or clear any
        // files.
        cbSelectAll.setOnCheckedChangeListener(selectAllCheckListener)
    }

    override fun setupRecyclerView() {
        val recycler = fileListRecycler
        recycler.layoutManager = LinearLayoutManager(context)

        // Outside SINGLE_FILE mode the adapter receives null for the file click listener.
        @Suppress("UNCHECKED_CAST")
        val fileClickListener = if (requirePresenter().viewMode == FileSelectionType.SINGLE_FILE) FilePickerCallbacks(this, 0) as OnItemClickListener<FileManagerListItem> else null
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        val filePickerPresenter = requirePresenter()

        @Suppress("UNCHECKED_CAST")
        val clickListEventsCallbacksHolder = FilePickerCallbacks(this, 1) as OnItemClickListener<FolderListItem>

        @Suppress("UNCHECKED_CAST")
        val folderLongClickChecker = FilePickerCallbacks(this, 2) as OnItemClickListener<FileManagerListItem?>

        // Replaces the base class's adapter field; the select-all listener and
        // onSelectedItemsCountChange cast it back to FilePickerFileListAdapter.
        this.fileListAdapter = FilePickerFileListAdapter(
            isTablet,
            filePickerPresenter,
            clickListEventsCallbacksHolder,
            folderLongClickChecker,
            fileClickListener
        )

        fileListRecycler.adapter = fileListAdapter
        // With no item animator, notifyItemChanged(0) on a path change redraws the header without
        // a change animation.
        fileListRecycler.itemAnimator = null
    }

    override fun updateFileList(itemsToAdd: List<FileManagerListItem>) {
        // Copied so that inserting the header leaves the caller's list untouched.
        val fileListItems = ArrayList<FileManagerListItem>(itemsToAdd)

        val fullPath = requirePresenter().currentPath.absolutePath
        val currentDirItem = CurrentFolderListItem(fullPath)
        // The current-folder header is always at index 0. onCurrentPathChanged relies on this to update the
        // path in place.
        fileListItems.add(0, currentDirItem)

        // Each new listing starts scrolled to the top, at the header.
        fileListRecycler.layoutManager?.scrollToPosition(0)

        // Replaces the adapter's rows in place and redraws all of them; 5 items passed in give 6
        // rows, the header plus 5.
        val adapter = fileListRecycler.adapter as FileListAdapter
        val items = adapter.items
        items.clear()
        items.addAll(fileListItems)
        adapter.notifyDataSetChanged()
    }

    override fun onFilePickerFileListLoadingStateChanged(loadingInProgress: Boolean, fileList: List<FileManagerListItem>) {
        val showLoader = loadingInProgress
        setLoading(showLoader)
        // While loading, only the loader shows and the passed list is ignored; rows are rebuilt
        // only when loading ends.
        if (!showLoader)
            updateFileList(fileList)
    }

    override fun onSelectedItemsCountChange(selectedItemsCount: Int) {
        // Any positive count shows the select-all row. Zero hides it.
        val visible = selectedItemsCount > 0
        lSelectAll.visibility = if (visible) View.VISIBLE else View.GONE

        val adapter = fileListAdapter as FilePickerFileListAdapter
        // Counts file rows only, so the header and folder rows never count toward "all selected".
        val filesCount = adapter.items.filterIsInstance<FileListItem>().size

        val selectedCount = adapter.selectedItems.size

        // Detaching first keeps this isChecked change from calling selectAllFiles or
        // clearSelection. With 3 files all selected the box is checked; unselecting one gives 2
        // against 3, which unchecks it without clearing the other two.
        cbSelectAll.setOnCheckedChangeListener(null)
        cbSelectAll.isChecked = selectedCount == filesCount
        cbSelectAll.setOnCheckedChangeListener(selectAllCheckListener)
    }

    /**
     * Show the current path at the top of the list
     */
    override fun onCurrentPathChanged(currentPath: String) {
        val adapter = fileListRecycler.adapter as FilePickerFileListAdapter
        val items = adapter.items
        // Does nothing while the list is empty or has no header at index 0.
        if (!items.isEmpty() && items[0] is CurrentFolderListItem) {
            (items[0] as CurrentFolderListItem).setFullFolderPath(currentPath)
            adapter.notifyItemChanged(0)
        }
    }

    override fun onFilesImportComplete() {
        // After an import the list starts with nothing selected.
        fileListAdapter.clearSelection()
    }
}
