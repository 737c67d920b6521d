/*
 * Shows a folder row in the file manager with an optional SD card prefix, search highlighting and
 * a selection mark, and reports taps to the shared item listener. Bind leaves rows of other types
 * untouched. Each bind replaces the click listener, so a recycled row reports the folder it
 * currently displays.
 */
package com.zalratec.books.gui.adapters.viewholders.filemanager

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItemType
import com.zalratec.books.gui.adapters.filemanager.FolderListItem

class FolderViewHolder(
    itemView: View,
    val onItemClickListener: OnItemClickListener<FileManagerListItem>
) : BaseFileManagerViewHolder(itemView) {

    companion object {
        const val viewType = 0
    }

    private val folderNameView: TextView = itemView.findViewById(R.id.tvFolderName)!!
    private val rootLayout: View = itemView.findViewById(R.id.lFolderItemRootLayout)!!
    private val selectIndicator: ImageView = itemView.findViewById(R.id.ivSelectIndicator)!!

    /**
     * Copied from the bound folder item on each bind for use outside this class; null until the
     * first folder bind.
     */
    var itemHash: Int? = null

    override fun bindViewHolder(fileManagerListItem: FileManagerListItem, isChecked: Boolean) {
        if (fileManagerListItem.itemType === FileManagerListItemType.FOLDER) {
            val folderListItem = fileManagerListItem as FolderListItem

            val commonPrefixPart =
                if (folderListItem.fromSdCard()) SD_CARD_PREFIX else ""
            val folderName = folderListItem.folderName

            val clearFolderName = commonPrefixPart + folderName
            folderNameView.text = getHighLightedTextIfPossible(
                clearFolderName,
                folderListItem.currentSearchQuery
            )

            itemHash = folderListItem.itemHash
            rootLayout.setOnClickListener(FolderClickListener(this, fileManagerListItem))

            // INVISIBLE rather than GONE keeps the indicator's space, so checked and unchecked
            // rows keep the same layout.
            selectIndicator.visibility = if (isChecked) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    private class FolderClickListener(
        private val fileManagerViewHolder: FolderViewHolder,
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
