/*
 * Extends the file list adapter for picking files, registering view holder factories for folder,
 * loading placeholder and current-folder rows. File rows are toggled in and out of the inherited
 * selection map, which is keyed by item hash and holds the path as the value. Clicks arrive as a
 * hash and a path. A matching folder goes to the folder listener, while any other match flips its
 * selection, redraws that row and reports the new selection to the listener. The current-folder
 * row, when present, is expected at index 0 and is updated in place.
 */
package com.zalratec.books.gui.adapters.filemanager

import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.viewholderfactory.filemanager.CurrentFolderItemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.filemanager.FilePickerFolderItemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.filemanager.LoadingPlaceholderViewHolderFactory

class FilePickerFileListAdapter(
    isTablet: Boolean,
    selectionChangeListener: FileListAdapter.SelectionChangeListener,
    folderClickListener: OnItemClickListener<FolderListItem>,
    onCurrentFolderClickListener: OnItemClickListener<FileManagerListItem?>,
    singleItemSelectListener: OnItemClickListener<FileManagerListItem>?
) : FileListAdapter(isTablet, selectionChangeListener, singleItemSelectListener) {

    companion object {
        /**
         * The current-folder row is only looked for at this position.
         */
        private const val DEFAULT_INDEX = 0
    }

    private val folderClickListener: OnItemClickListener<FolderListItem>
    private val selectionChangeListener: FileListAdapter.SelectionChangeListener

    init {
        this.selectionChangeListener = selectionChangeListener
        this.folderClickListener = folderClickListener
        // Adapts the listener typed for nullable items to the non-null item type that the factory
        // expects.
        val currentFolderListener =
            OnItemClickListener<FileManagerListItem> { item, position ->
                onCurrentFolderClickListener.onItemClicked(item, position)
            }
        // Each registration maps a row type's ordinal to its factory; onItemClickListener comes
        // from the base adapter.
        viewHolderFactory.putFactory(
            FileManagerListItemType.FOLDER.ordinal,
            FilePickerFolderItemViewHolderFactory(onItemClickListener)
        )
        viewHolderFactory.putFactory(
            FileManagerListItemType.LOADING_PLACEHOLDER.ordinal, LoadingPlaceholderViewHolderFactory()
        )
        viewHolderFactory.putFactory(
            FileManagerListItemType.CURRENT_FOLDER.ordinal,
            CurrentFolderItemViewHolderFactory(currentFolderListener)
        )
    }

    override fun clearSelection() {
        super.clearSelection()
        // Reports after the base clear, so the listener receives the emptied selection.
        selectionChangeListener.onSelectedItemCountChange(
            selectedItems
        )
    }

    val isAllFilesSelected: Boolean
        get() {
            // Only FileListItem rows count, so folders, placeholders and the current-folder row
            // are ignored. Example: with 3 files, 2 folders and 3 selected, the result is true;
            // with no files and nothing selected, it is also true.
            var commonFileCount = 0
            for (listItem in items) {
                if (listItem is FileListItem) {
                    commonFileCount++
                }
            }
            return selectedItems.size == commonFileCount
        }

    val isNothingSelected: Boolean
        get() = selectedItems.isEmpty()

    fun onCurrentFolderChanged(currentFolder: String) {
        // Does nothing when the list is empty or when the first row is of another type.
        if (items.isNotEmpty() && items[DEFAULT_INDEX] is CurrentFolderListItem) {
            val currentFolderListItem = items[DEFAULT_INDEX] as CurrentFolderListItem
            currentFolderListItem.setFullFolderPath(currentFolder)
            notifyItemChanged(DEFAULT_INDEX)
        }
    }

    override fun onItemClick(pathHash: Int, pathToFile: String) {
        // Scans every row without stopping at the first match. A matching FOLDER row only reaches
        // the folder listener and never touches the selection.
        for (i in items.indices) {
            val fileListItem = items[i]
            if (fileListItem.itemHash == pathHash) {
                if (fileListItem.itemType == FileManagerListItemType.FOLDER) {
                    folderClickListener.onItemClicked(fileListItem as FolderListItem, i)
                } else {
                    // Toggle: a selected hash is removed; otherwise it is added with its path.
                    if (isItemSelected(pathHash)) {
                        selectedItems.remove(pathHash)
                    } else {
                        selectedItems.put(pathHash, pathToFile)
                    }
                    notifyItemChanged(i)
                    selectionChangeListener.onSelectedItemCountChange(
                        selectedItems
                    )
                }
            }
        }
    }

    fun selectAllFiles() {
        // Already-selected files are put again with the same path, so a second call leaves the map
        // unchanged.
        for (fileListItem in items) {
            if (fileListItem is FileListItem) {
                selectedItems.put(fileListItem.itemHash, fileListItem.fullPath)
            }
        }
        selectionChangeListener.onSelectedItemCountChange(
            selectedItems
        )
        // The whole list is redrawn because any number of rows may have changed.
        notifyDataSetChanged()
    }
}
