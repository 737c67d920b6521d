/*
 * Binds a file row of the file manager list: highlighted name, coloured extension label, size
 * text, formatted date, divider insets, checked state and an already-imported marker. Taps forward
 * the whole item with the holder's current adapter position. Items whose type is not FILE are
 * skipped, and the views keep their last content.
 */
package com.zalratec.books.gui.adapters.viewholders

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItemType
import com.zalratec.books.utils.files.ExtensionTextConverter

import java.text.SimpleDateFormat
import java.util.Locale

class FileViewHolder(
		itemView: View,
		val onItemClickListener: OnItemClickListener<FileManagerListItem>,
) : BaseFileManagerViewHolder(itemView) {
	private val fileNameView: TextView = itemView.findViewById(R.id.tvFileName)
	private val fileExtensionView: TextView = itemView.findViewById(R.id.tvFileExtension)
	private val fileSizeView: TextView = itemView.findViewById(R.id.tvFileSize)
	private val fileDateView: TextView = itemView.findViewById(R.id.tvFileDate)
	private val bottomDividerView: View = itemView.findViewById(R.id.vBottomDivider)
	private val visibilityIndicatorView: View = itemView.findViewById(R.id.vVisibilityIndicator)
	private val rootView: View = itemView.findViewById(R.id.lFileHolderRootView)
	private val alreadyInLibraryView: View = itemView.findViewById(R.id.gAlreadyInLibrary)

	override fun bindViewHolder(fileManagerListItem: FileManagerListItem, isChecked: Boolean) {
		if (fileManagerListItem.itemType == FileManagerListItemType.FILE) {
			(fileManagerListItem as FileListItem).let { fileListItem ->
				fileNameView.text = getHighLightedTextIfPossible(
						text = fileListItem.fileName,
						searchQuery = fileListItem.currentSearchQuery
				)
				fileExtensionView.text = fileListItem.fileExtension.stringExtension
				fileExtensionView.setTextColor(
						resources.getColor(fileListItem.fileExtension.colorRes)
				)
				fileSizeView.text = ExtensionTextConverter.convertFileSizeToText(
						resources,
						fileListItem.fileSize,
				)
				// The pattern comes from resources, but the locale is fixed to US, so month and
				// day names do not follow the device language.
				fileDateView.text = SimpleDateFormat(
						resources.getString(R.string.defaultDateFormat),
						Locale.US
				).format(fileListItem.fileDate)
				// The last file in a folder gets a full-width divider with zero side margins.
				// Other files get the inset from the dimension resource.
				val dividerSidesMargin = if (fileListItem.isLastFileInFolder) {
					0
				} else {
					resources.getDimensionPixelOffset(R.dimen.margin_file_manager_divider_sides)
				}
				val dividerLayoutParams =
						bottomDividerView.layoutParams as ConstraintLayout.LayoutParams
				dividerLayoutParams.leftMargin = dividerSidesMargin
				dividerLayoutParams.rightMargin = dividerSidesMargin
				// Reassigning the changed params makes the view apply the new margins.
				bottomDividerView.layoutParams = dividerLayoutParams
				// isChecked drives both the indicator and the background colour. GONE removes the
				// indicator from the layout when the row is unchecked.
				visibilityIndicatorView.visibility = if (isChecked) {
					View.VISIBLE
				} else {
					View.GONE
				}
				rootView.setBackgroundColor(
						resources.getColor(
								if (isChecked) R.color.blue_file_card_selected_background else R.color.blue_file_card_background
						)
				)
				// adapterPosition is read at tap time, so it reflects moves since the bind. It can
				// be RecyclerView.NO_POSITION if the row was removed.
				rootView.setOnClickListener {
					onItemClickListener.onItemClicked(fileManagerListItem, adapterPosition)
				}

				alreadyInLibraryView.visibility =
						if (fileListItem.isFileAlreadyImported) View.VISIBLE else View.GONE
			}
		}
	}
}
