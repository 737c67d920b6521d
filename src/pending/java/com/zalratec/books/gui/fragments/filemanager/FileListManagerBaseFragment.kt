/*
 * Shows file-manager items in a vertical RecyclerView and shows a placeholder when a load returns
 * nothing. Subclasses supply fileListFragmentType, which goes to presenter.loadFileList on first
 * creation, and then push results through onFileListLoadedSuccessfully and
 * showListLoadingInProgress. The adapter reports selection changes directly to the presenter. In
 * single-file mode a click skips multi-selection: it reports a one-entry selection and approves it
 * at once. The adapter's selection state is saved into, and restored from, the fragment's Bundle.
 */
package com.zalratec.books.gui.fragments.filemanager

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileListAdapter
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.mvp.views.IFileManagerView
import java.util.Collections

abstract class FileListManagerBaseFragment : FileManagerBaseFragment(), IFileManagerView {

    private lateinit var fileListRecycler: RecyclerView
    private lateinit var fileListAdapter: FileListAdapter
    private lateinit var emptyListPlaceholder: View
    protected lateinit var placeholderMainText: TextView
    protected lateinit var placeholderAdditionalText: TextView

    /**
     * Passed to presenter.loadFileList, so each subclass chooses which of the enum's sources it
     * lists.
     */
    abstract val fileListFragmentType: FileListFragmentType

    enum class FileListFragmentType {
        SD_CARD, DOWNLOADS, DOCUMENTS, FOLDERS
    }

    /**********************************************************************************************/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_file_list, container, false)

        fileListRecycler = view.findViewById(R.id.rvFileList)
        emptyListPlaceholder = view.findViewById(R.id.emptyListPlaceholder)
        placeholderMainText = view.findViewById(R.id.placeholderMainText)
        placeholderAdditionalText = view.findViewById(R.id.placeholderAdditionalText)

        // Vertical and not reversed, so items appear top to bottom in the order the adapter holds
        // them.
        fileListRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Only SINGLE_FILE mode installs a click listener; in every other mode the adapter gets
        // null and selection is left to the adapter's own handling.
        val itemClickListener: OnItemClickListener<FileManagerListItem>? =
                if (fileSelectionType == FileManagerBaseFragment.FileSelectionType.SINGLE_FILE)
                    SingleFileSelectionListener(this)
                else
                    null

        // The presenter must also implement FileListAdapter.SelectionChangeListener, otherwise
        // this cast throws ClassCastException when the view is created.
        fileListAdapter = FileListAdapter(
                resources.getBoolean(R.bool.is_tablet),
                presenter as FileListAdapter.SelectionChangeListener,
                itemClickListener)

        fileListRecycler.adapter = fileListAdapter

        // With no item animator, rows are redrawn on change without default move or fade
        // animations.
        fileListRecycler.itemAnimator = null

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Must follow onCreateView, which assigns the lateinit adapter; the adapter writes its own
        // selection state into the same Bundle.
        fileListAdapter.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onCreateView in the fragment lifecycle, so the adapter exists when its saved
        // selection is read back.
        fileListAdapter.onViewStateRestored(savedInstanceState)

        // We don't need to re-load files on fragment re-creation.
        if (savedInstanceState == null) {
            // A null Bundle means a fresh start, for example the first display, so this is the
            // only path that loads the list; on re-creation the presenter is asked for nothing.
            presenter.loadFileList(fileListFragmentType)
        }
    }

    /**********************************************************************************************/

    override fun onClearSelectionClicked() {
        fileListAdapter.clearSelection()
    }

    /**
     * Replaces the whole adapter contents rather than appending. For example, an empty list clears
     * the rows and shows the placeholder, while three items fill the list and hide it.
     */
    protected fun onFileListLoadedSuccessfully(itemsToAdd: List<FileManagerListItem>) {
        // This reads the same adapter instance that onCreateView assigned, so the cast holds as
        // long as nothing replaces the recycler's adapter.
        val adapter = fileListRecycler.adapter as FileListAdapter
        adapter.reloadWithNewItems(itemsToAdd)

        if (itemsToAdd.isNotEmpty()) {
            setPlaceholderVisible(false)
        } else {
            setPlaceholderVisible(true)
        }
    }

    protected fun showListLoadingInProgress(show: Boolean) {
        // Loading mode is set on the adapter; the placeholder is not touched here.
        fileListAdapter.setLoadingMode(show)
    }

    /**********************************************************************************************/

    private fun setPlaceholderVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden placeholder takes no layout space.
        emptyListPlaceholder.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun processSingleFileSelection(fileListItem: FileManagerListItem) {
        // Mock the item selection and delegate processing to the same method.
        presenter.onSelectedItemCountChange(
                Collections.singletonMap(fileListItem.itemHash, fileListItem.fullPath))

        // Approval runs right after the one-entry map is reported, so the presenter treats the
        // clicked file as the complete selection.
        presenter.onApproveSelectionClicked()
    }

    /**********************************************************************************************/

    private class SingleFileSelectionListener(internal var fragment: FileListManagerBaseFragment) : OnItemClickListener<FileManagerListItem> {

        /**
         * The position argument is ignored; only the clicked entry's hash and full path reach the
         * presenter.
         */
        override fun onItemClicked(entry: FileManagerListItem, position: Int) {
            fragment.processSingleFileSelection(entry)
        }
    }

    companion object {
        /**
         * Holds the class's simple name as a string.
         */
        val TAG: String = FileListManagerBaseFragment::class.java.simpleName
    }
}
