/*
 * Shows the current folder's full path as a list row and forwards taps on it to the shared item
 * click listener. Binding acts only on CURRENT_FOLDER items. The click handler keeps the holder
 * rather than a position, so the position is read when the tap happens.
 */
package com.zalratec.books.gui.adapters.viewholders.filemanager

import android.view.View
import android.widget.TextView

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.CurrentFolderListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItemType

class CurrentFolderViewHolder(
    itemView: View,
    private val clickListener: OnItemClickListener<FileManagerListItem>
) : BaseFileManagerViewHolder(itemView) {

    companion object {
        const val viewType = 0
    }

    private val pathTextView: TextView = itemView.findViewById(R.id.tvPathToFolder)!!
    private val rootLayout: View = itemView.findViewById(R.id.lCurrentFolderLayout)!!

    override fun bindViewHolder(fileManagerListItem: FileManagerListItem, isChecked: Boolean) {
        if (fileManagerListItem.itemType === FileManagerListItemType.CURRENT_FOLDER) {
            // The cast relies on the item's type matching its class; a CURRENT_FOLDER item of
            // another class would throw here.
            val currentFolderListItem = fileManagerListItem as CurrentFolderListItem

            pathTextView.text = currentFolderListItem.fullPath
            rootLayout.setOnClickListener(
                CurrentFolderClickListener(
                    this,
                    fileManagerListItem
                )
            )
        }
    }

    private class CurrentFolderClickListener(
        private val fileManagerViewHolder: CurrentFolderViewHolder,
        private val fileManagerListItem: FileManagerListItem
    ) :
        View.OnClickListener {

        override fun onClick(view: View) {
            // adapterPosition is read at click time, so it reflects moves since binding and can be
            // RecyclerView.NO_POSITION once the holder no longer represents an item.
            fileManagerViewHolder.clickListener.onItemClicked(
                fileManagerListItem,
                fileManagerViewHolder.adapterPosition
            )
        }

    }

}
