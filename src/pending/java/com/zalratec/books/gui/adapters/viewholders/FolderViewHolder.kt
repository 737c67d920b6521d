/*
 * Binds a plain folder row: highlighted folder name, a select indicator driven by the isChecked
 * argument, and a tap handler that forwards the item and the holder's current adapter position.
 * Items that are not FOLDER leave the views unchanged.
 */
package com.zalratec.books.gui.adapters.viewholders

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
		val onItemClickListener: OnItemClickListener<FileManagerListItem>,
) : BaseFileManagerViewHolder(itemView) {
	var itemHash: Int? = null

	private val folderNameView: TextView = itemView.findViewById(R.id.tvFolderName)
	private val rootLayout: View = itemView.findViewById(R.id.lFolderItemRootLayout)
	private val selectIndicatorView: ImageView = itemView.findViewById(R.id.ivSelectIndicator)

	override fun bindViewHolder(
			fileManagerListItem: FileManagerListItem,
			isChecked: Boolean,
	) {
		if (fileManagerListItem.itemType == FileManagerListItemType.FOLDER) {
			(fileManagerListItem as FolderListItem).let { folderListItem ->
				folderNameView.text = getHighLightedTextIfPossible(
						text = folderListItem.folderName,
						searchQuery = folderListItem.currentSearchQuery
				)
				// Records the bound item's hash in the public itemHash, which stays null until a
				// folder is bound.
				itemHash = folderListItem.itemHash
				rootLayout.setOnClickListener {
					onItemClickListener.onItemClicked(fileManagerListItem, adapterPosition)
				}
				// INVISIBLE rather than GONE, so the row keeps the indicator's space whether or
				// not it is checked.
				selectIndicatorView.visibility =
						if (isChecked) View.VISIBLE else View.INVISIBLE
			}
		}
	}
}
