/*
 * Shows one folder in a multi-select shelf list: its name, with search highlighting, its book
 * count, and whether it is already a folder shelf. Binding ignores items of any other type.
 * Folders that are already shelves get a visible indicator and a different background, and have no
 * click listener. Other folders report a click to the listener with the current position.
 */
package com.zalratec.books.gui.adapters.viewholders.shelflistmulti

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItemType
import com.zalratec.books.gui.adapters.filemanager.FolderShelfListItem
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder

class FolderShelfViewHolder(
    itemView: View,
    val onItemClickListener: OnItemClickListener<FolderShelfListItem>
) : BaseFileManagerViewHolder(itemView) {

    private val folderNameView: TextView = itemView.findViewById(R.id.tvFolderName)
    private val booksCountView: TextView = itemView.findViewById(R.id.tvBooksInFolderCount)
    private val selectIndicator: ImageView = itemView.findViewById(R.id.ivSelectIndicator)
    private val rootLayout: View = itemView.findViewById(R.id.lFolderItemRootLayout)

    /**
     * Stays null until a folder-shelf item is bound. After that it holds the last bound item's
     * hash.
     */
    var itemHash: Int? = null

    override fun bindViewHolder(fileManagerListItem: FileManagerListItem, isChecked: Boolean) {
        // Returns early for other item types, so the views keep whatever an earlier bind put in
        // them.
        if (fileManagerListItem.itemType != FileManagerListItemType.FOLDER_SHELF) return
        val folderShelfListItem = fileManagerListItem as FolderShelfListItem
        val folderName = folderShelfListItem.folderName
        // For a folder "/Books" on the SD card, the shown name becomes "/SD-card/Books". Folders
        // not on the card keep their name unchanged.
        val fullName = if (folderShelfListItem.fromSdCard()) "/SD-card$folderName" else folderName
        folderNameView.text =
            getHighLightedTextIfPossible(fullName, folderShelfListItem.currentSearchQuery)
        itemHash = folderShelfListItem.itemHash
        // The count both picks the plural form and fills the number. For example, 1 gives the
        // singular wording.
        booksCountView.text = resources.getQuantityString(
            R.plurals.tvBooksCountTitleNumber, folderShelfListItem.booksInFolderCount,
            folderShelfListItem.booksInFolderCount
        )
        val alreadyFolderShelf = folderShelfListItem.isAlreadyFolderShelf
        // INVISIBLE, not GONE, so the indicator still takes up its space and the row layout does
        // not shift.
        selectIndicator.visibility = if (alreadyFolderShelf) View.VISIBLE else View.INVISIBLE
        rootLayout.setBackgroundColor(
            resources.getColor(
                if (alreadyFolderShelf) R.color.blue_folder_card_background else R.color.blue_main_background
            )
        )
        // Stays null for existing shelves, so the call below removes any listener left from an
        // earlier bind of this recycled holder.
        var onClickListener: View.OnClickListener? = null
        if (!folderShelfListItem.isAlreadyFolderShelf) {
            onClickListener = View.OnClickListener {
                onItemClickListener.onItemClicked(folderShelfListItem, adapterPosition)
            }
        }
        rootLayout.setOnClickListener(onClickListener)
    }

    companion object {
        const val defaultViewType = 0
    }
}
