/*
 * Shows folder shelf rows in a RecyclerView, or a block of loading placeholders while folders
 * load. Each row's view type is its item type ordinal, and the factory built in init has entries
 * for just FOLDER_SHELF and LOADING_PLACEHOLDER. Callers replace the contents through
 * reloadWithNewItems or setLoadingMode, each of which clears the items first and then redraws
 * everything.
 */
package com.zalratec.books.gui.adapters.filemanager

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.viewholderfactory.CommonViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.filemanager.FolderShelfItemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.filemanager.LoadingPlaceholderViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder

class FolderListAdapter(
    isTablet: Boolean,
    onFolderClickListener: OnItemClickListener<FolderShelfListItem>
) : RecyclerView.Adapter<BaseFileManagerViewHolder>() {

    companion object {
        private const val ITEM_COUNT_TABLET = 30
        private const val ITEM_COUNT_MOBILE = 15
    }

    private val viewHolderFactory: CommonViewHolderFactory<BaseFileManagerViewHolder>
    val items: MutableList<FileManagerListItem> = ArrayList<FileManagerListItem>()
    val isTablet: Boolean

    init {
        // The constructor takes the first view type and factory pair, and further pairs are added
        // with putFactory.
        viewHolderFactory = CommonViewHolderFactory(
            FileManagerListItemType.FOLDER_SHELF.ordinal,
            FolderShelfItemViewHolderFactory(onFolderClickListener)
        )
        this.isTablet = isTablet
        viewHolderFactory.putFactory(
            FileManagerListItemType.LOADING_PLACEHOLDER.ordinal, LoadingPlaceholderViewHolderFactory()
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.ordinal
    }

    fun reloadWithNewItems(itemsToAdd: List<FolderShelfListItem>) {
        items.clear()
        items.addAll(itemsToAdd)
        notifyDataSetChanged()
    }

    /**
     * With false, this only empties the list.
     */
    fun setLoadingMode(isLoading: Boolean) {
        items.clear()
        if (isLoading) {
            val countOfPlaceholder = if (isTablet) ITEM_COUNT_TABLET else ITEM_COUNT_MOBILE
            // The range 0..count is inclusive, so count + 1 placeholders are added: 31 on a tablet
            // and 16 on a phone.
            for (i in 0..countOfPlaceholder) {
                items.add(PlaceholderFileListItem())
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        folderShelfViewHolder: BaseFileManagerViewHolder,
        position: Int
    ) {
        val folderShelfListItem = items[position]
        folderShelfViewHolder.bindViewHolder(folderShelfListItem, false)
    }

    public override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseFileManagerViewHolder {
        // The holder type is picked by the viewType that getItemViewType returned for the row.
        val viewHolder = viewHolderFactory.createViewHolder(parent, viewType)
        return viewHolder
    }
}
