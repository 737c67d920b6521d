/*
 * Binds a folder-shelf row of the file manager list. It shows the folder name with search
 * highlighting, a pluralised book count and a marker for folders that are already shelves, and
 * forwards taps to the supplied listener. Items of any other type are skipped, so the recycled
 * views keep their last content.
 */
package com.zalratec.books.gui.adapters.viewholders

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
		val onItemClickListener: OnItemClickListener<FolderShelfListItem>,
) : BaseFileManagerViewHolder(itemView) {
	/**
	 * Public and updated on every folder-shelf bind; it stays null until the first one.
	 */
	var itemHash: Int? = null

	private val folderNameView: TextView = itemView.findViewById(R.id.tvFolderName)
	private val rootLayout: View = itemView.findViewById(R.id.lFolderItemRootLayout)
	private val selectIndicatorView: ImageView = itemView.findViewById(R.id.ivSelectIndicator)
	private val booksCountView: TextView = itemView.findViewById(R.id.tvBooksInFolderCount)

	override fun bindViewHolder(
			fileManagerListItem: FileManagerListItem,
			isChecked: Boolean,
	) {
		if (fileManagerListItem.itemType == FileManagerListItemType.FOLDER_SHELF) {
			(fileManagerListItem as FolderShelfListItem).let { folderShelfListItem ->
				var displayName = folderShelfListItem.folderName

				if (folderShelfListItem.fromSdCard()) {
					// The prefix is joined without a separator and is part of the highlighted
					// text, so a query of "sd" matches inside the prefix at index 1.
					displayName = "/SD-card".plus(displayName)
				}

				folderNameView.text = getHighLightedTextIfPossible(
						text = displayName,
						searchQuery = folderShelfListItem.currentSearchQuery
				)

				itemHash = folderShelfListItem.itemHash
				// The count is passed twice: once to pick the plural form and once as the format
				// argument.
				booksCountView.text = resources.getQuantityString(
						R.plurals.tvBooksCountTitleNumber,
						folderShelfListItem.booksInFolderCount,
						folderShelfListItem.booksInFolderCount,
				)
				val isAlreadyFolderShelf = folderShelfListItem.isAlreadyFolderShelf
				selectIndicatorView.visibility =
						if (isAlreadyFolderShelf) View.VISIBLE else View.INVISIBLE
				rootLayout.setBackgroundColor(
						resources.getColor(
								if (isAlreadyFolderShelf) R.color.blue_folder_card_background else R.color.blue_file_card_background
						)
				)
				// Both branches reassign the listener, so a recycled holder never keeps a stale
				// one. Rows that are already shelves get null and report no taps. adapterPosition
				// is read when the row is tapped, not when it is bound.
				rootLayout.setOnClickListener(
						if (folderShelfListItem.isAlreadyFolderShelf) null
						else View.OnClickListener {
							onItemClickListener.onItemClicked(
									folderShelfListItem,
									adapterPosition
							)
						}
				)
			}
		}
	}

	companion object
}
