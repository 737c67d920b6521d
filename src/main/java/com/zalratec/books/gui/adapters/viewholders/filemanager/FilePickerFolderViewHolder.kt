/*
 * Shows a folder row for the file picker: the folder name, with the current search query
 * highlighted, and a click handler that reports the item and its current position to the listener
 * passed in. Unlike the file manager folder row, it adds no SD card prefix and ignores the checked
 * state.
 */
package com.zalratec.books.gui.adapters.viewholders.filemanager

import android.view.View
import android.widget.TextView

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItemType
import com.zalratec.books.gui.adapters.filemanager.FolderListItem

class FilePickerFolderViewHolder(
    itemView: View,
    val onItemClickListener: OnItemClickListener<FileManagerListItem>
) : BaseFileManagerViewHolder(itemView) {

    companion object {
        const val viewType = 0
    }

    private val folderNameView: TextView = itemView.findViewById(R.id.tvFolderName)!!
    private val rootLayout: View = itemView.findViewById(R.id.lFolderItemRootLayout)!!

    /**
     * Copied from the bound folder item on each bind and read only outside this class; null until
     * a folder has been bound.
     */
    var itemHash: Int? = null

    override fun bindViewHolder(fileManagerListItem: FileManagerListItem, isChecked: Boolean) {
        if (fileManagerListItem.itemType === FileManagerListItemType.FOLDER) {
            val folderListItem = fileManagerListItem as FolderListItem

            val folderName = folderListItem.folderName
            folderNameView.text = getHighLightedTextIfPossible(
                folderName,
                folderListItem.currentSearchQuery
            )

            itemHash = folderListItem.itemHash
            // A new listener replaces the old one on each bind, so a recycled row reports the item
            // it currently shows.
            rootLayout.setOnClickListener(
                FilePickerFolderClickListener(
                    this,
                    fileManagerListItem
                )
            )
        }
    }

    private class FilePickerFolderClickListener(
        private val fileManagerViewHolder: FilePickerFolderViewHolder,
        private val fileManagerListItem: FileManagerListItem
    ) :
        View.OnClickListener {

        override fun onClick(view: View) {
            fileManagerViewHolder.onItemClickListener.onItemClicked(
                fileManagerListItem,
                fileManagerViewHolder.adapterPosition
            )
        }

    }

}
