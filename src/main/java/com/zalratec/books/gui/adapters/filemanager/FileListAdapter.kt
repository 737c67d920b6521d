/*
 * Shows file-manager rows in a RecyclerView and keeps a multi-selection keyed by each row's
 * itemHash. A FOLDER row owns the non-folder rows after it, up to the next folder, and onItemClick
 * keeps folder and file selection consistent within that group before passing the whole map to
 * SelectionChangeListener. While loading, items is replaced with placeholder rows; setLoadingMode
 * delays showing them and reloadWithNewItems swaps in real rows. Selection survives recreation
 * through onSaveInstanceState and onViewStateRestored, and view types are itemType ordinals, so
 * getItemViewType and the registered factories must agree.
 */
package com.zalratec.books.gui.adapters.filemanager

import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.viewholderfactory.CommonViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.filemanager.FileItemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.filemanager.FolderItemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.filemanager.LoadingPlaceholderViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder

open class FileListAdapter(
    private val isTablet: Boolean,
    private val selectionChangeListener: SelectionChangeListener,
    singleItemSelectListener: OnItemClickListener<FileManagerListItem>?
) : RecyclerView.Adapter<BaseFileManagerViewHolder>() {
    val items = mutableListOf<FileManagerListItem>()
    val onItemClickListener: OnItemClickListener<FileManagerListItem>
    val viewHolderFactory: CommonViewHolderFactory<BaseFileManagerViewHolder>
    /**
     * Maps itemHash to fullPath for each selected row; rows whose hashes are equal share one
     * entry.
     */
    val selectedItems: MutableMap<Int, String> = hashMapOf()

    private var loadingPlaceholderShown = false

    /**
     * Without an external listener, clicks go to onItemClick and toggle selection; with one,
     * selection is not changed by clicks.
     */
    init {
        this.onItemClickListener = singleItemSelectListener
            ?: OnItemClickListener { listItem, _ ->
                onItemClick(listItem.itemHash, listItem.fullPath)
            }

        viewHolderFactory = CommonViewHolderFactory<BaseFileManagerViewHolder>(
            FileManagerListItemType.FILE.ordinal,
            FileItemViewHolderFactory(onItemClickListener)
        ).apply {
            putFactory(
                FileManagerListItemType.FOLDER.ordinal,
                FolderItemViewHolderFactory(onItemClickListener)
            )
            putFactory(
                FileManagerListItemType.LOADING_PLACEHOLDER.ordinal,
                LoadingPlaceholderViewHolderFactory()
            )
        }

        // A new adapter starts in loading state, filled with placeholder rows.
        showLoadingPlaceholders(true)
    }

    open fun clearSelection() {
        selectedItems.clear()
        notifyDataSetChanged()
    }

    private fun toggleItemSelection(pathHash: Int, pathToFile: String) {
        if (isItemSelected(pathHash)) {
            selectedItems.remove(pathHash)
        } else {
            selectedItems[pathHash] = pathToFile
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.ordinal
    }

    fun isItemSelected(itemHash: Int): Boolean {
        return selectedItems.contains(itemHash)
    }

    open fun onItemClick(pathHash: Int, pathToFile: String) {
        // The state before the toggle decides the branch, since toggleItemSelection flips it on
        // the next line.
        val isSelected = isItemSelected(pathHash)

        toggleItemSelection(pathHash, pathToFile)

        for ((index, item) in items.withIndex()) {
            val itemPathHash = item.itemHash

            if (itemPathHash == pathHash) {
                if (item.itemType == FileManagerListItemType.FOLDER) {
                    // A folder's selection is applied to all of its files
                    val folderStartIndex = index
                    // With items [F0, a, b, F3, c], clicking F0 gives end 3 - 1 = 2, so rows 0 to
                    // 2 change and notifyItemRangeChanged(0, 3) redraws them.
                    val folderEndIndex = findFolderEndIndex(index) - 1

                    val shouldMarkAsSelected = !isSelected

                    // The folder row itself is in the range, so it is set again to the same state
                    // the toggle gave it.
                    for (i in folderStartIndex..folderEndIndex) {
                        if (shouldMarkAsSelected) {
                            selectedItems[items[i].itemHash] = items[i].fullPath
                        } else {
                            selectedItems.remove(items[i].itemHash)
                        }
                    }

                    notifyItemRangeChanged(folderStartIndex, folderEndIndex - folderStartIndex + 1)
                } else {
                    if (isSelected) {
                        // Deselecting a file also deselects its folder. With no folder above it,
                        // no other row is deselected.
                        val containingFolderStartIndex = findFolderStartIndex(index)
                        val containingFolderHash =
                            items[containingFolderStartIndex].itemHash

                        if (items[containingFolderStartIndex].itemType == FileManagerListItemType.FOLDER &&
                            isItemSelected(containingFolderHash)) {
                            selectedItems.remove(containingFolderHash)
                            notifyItemChanged(containingFolderStartIndex)
                        }
                    } else {
                        // Searching from the file lands on the same next folder as searching from
                        // the folder, since the rows between are not folders.
                        val folderStartIndex = findFolderStartIndex(index)
                        val folderEndIndex = findFolderEndIndex(index)

                        var allSelected = true

                        // Checks only the rows after the folder start; clicking c in [F0, a, b,
                        // F3, c] scans index 4 alone, so F3 becomes selected.
                        for (j in folderStartIndex + 1 until folderEndIndex) {
                            if (isItemSelected(items[j].itemHash)) {
                                continue
                            } else {
                                allSelected = false
                                break
                            }
                        }

                        // The folder becomes selected once all of its files are
                        if (allSelected) {
                            if (!isItemSelected(items[folderStartIndex].itemHash)) {
                                selectedItems[items[folderStartIndex].itemHash] =
                                    items[folderStartIndex].fullPath
                                notifyItemChanged(folderStartIndex)
                            }
                        }
                    }

                    notifyItemChanged(index)
                }
            }
        }
        // The listener gets the live map, not a copy.
        selectionChangeListener.onSelectedItemCountChange(selectedItems)
    }

    /**
     * @return The index of the nearest folder at or before the given item, or 0 if there is none
     */
    private fun findFolderStartIndex(currentItemIndex: Int): Int {
        // A return of 0 cannot be told apart from a folder at index 0, so callers check the row's
        // itemType.
        if (currentItemIndex < 0) {
            return 0
        }

        var i = currentItemIndex

        while (true) {
            if (items[i].itemType == FileManagerListItemType.FOLDER) {
                return i
            }

            i--

            if (i < 0) {
                return 0
            }
        }
    }

    /**
     * @return The index of the next folder after the given one, or the item count if there is none
     */
    private fun findFolderEndIndex(currentFolderIndex: Int): Int {
        val itemsSize = items.size

        for (i in currentFolderIndex + 1 until itemsSize) {
            if (items[i].itemType == FileManagerListItemType.FOLDER) {
                return i
            }
        }

        return items.size
    }

    interface SelectionChangeListener {
        fun onSelectedItemCountChange(selectedItems: Map<Int, String>)
    }

    fun onSaveInstanceState(outState: Bundle) {
        // Copied into a HashMap because putSerializable needs a Serializable value.
        val selectedItemsHashMap = HashMap<Int, String>()

        selectedItemsHashMap.putAll(selectedItems)

        outState.putSerializable(KEY_SELECTED_ITEMS_HASHMAP, selectedItemsHashMap)
    }

    /**
     * Merges saved entries into the current selection and does not redraw rows; no saved state
     * leaves the selection as it is.
     */
    fun onViewStateRestored(savedInstanceState: Bundle?) {
        val savedHashMap = savedInstanceState
            ?.getSerializable(KEY_SELECTED_ITEMS_HASHMAP) as HashMap<*, *>?

        if (savedHashMap != null) {
            for (entry in savedHashMap.entries) {
                // Read through Number, so any numeric key type that comes back from the Bundle
                // converts to Int.
                val pathHash = (entry.key as Number).toInt()
                val pathToFile = entry.value as String

                // Each saved entry is added, and one that is already selected stays selected.
                selectedItems[pathHash] = pathToFile
            }
        }
    }

    fun showLoadingPlaceholders(isLoading: Boolean) {
        // The flag follows isLoading.
        this.loadingPlaceholderShown = isLoading

        // Real rows are dropped in both cases, so passing false leaves the list empty until
        // reloadWithNewItems.
        this.items.clear()

        if (isLoading) {
            val maxItems = if (isTablet) {
                6 * 5
            } else {
                3 * 5
            }

            // The range is inclusive, giving 31 placeholders on a tablet (6 * 5 + 1) and 16 on a
            // phone.
            for (i in 0..maxItems) {
                items.add(PlaceholderFileListItem())
            }
        }

        notifyDataSetChanged()
    }

    fun reloadWithNewItems(itemsToAdd: List<FileManagerListItem>) {
        // Placeholders are gone after this, so a later setLoadingMode(true) schedules them again.
        loadingPlaceholderShown = false

        items.clear()
        items.addAll(itemsToAdd)

        notifyDataSetChanged()
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter, so posted
     * work runs there.
     */
    private val handler = Handler()

    @UiThread
    fun setLoadingMode(isLoading: Boolean) {
        if (isLoading) {
            if (loadingPlaceholderShown) {
                // Do nothing.
            } else {
                // Placeholders appear only after 400 ms; a false call within that time removes the
                // post, so a short load never shows them.
                handler.postDelayed({
                    showLoadingPlaceholders(true)
                }, 400)
            }
        } else {
            // Clears every pending post on this handler before emptying the list.
            handler.removeCallbacksAndMessages(null)
            showLoadingPlaceholders(false)
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseFileManagerViewHolder, position: Int) {
        // Each row is bound with its current selection state, looked up by its hash.
        baseViewHolder.bindViewHolder(
            items[position], isItemSelected(items[position].itemHash)
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseFileManagerViewHolder {
        return viewHolderFactory.createViewHolder(parent, viewType)
    }

    companion object {
        private const val KEY_SELECTED_ITEMS_HASHMAP = "selected_items_hash_set"
    }
}
