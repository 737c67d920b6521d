/*
 * Binds a file row in the file manager: a name with an optional SD card prefix and search
 * highlight, a colored extension label, size and date text, a divider whose side margins depend on
 * whether the file is last in its folder, and selection and already-imported markers. Every
 * state-dependent property is set for both outcomes, so a recycled row does not keep the look of
 * the item it showed before. Taps go to the shared click listener, with the position read at click
 * time.
 */
package com.zalratec.books.gui.adapters.viewholders.filemanager

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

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
    val onItemClickListener: OnItemClickListener<FileManagerListItem>
) : BaseFileManagerViewHolder(itemView) {

    companion object {
        const val viewType = 0
    }

    private val fileNameView: TextView = itemView.findViewById(R.id.tvFileName)!!
    private val extensionView: TextView = itemView.findViewById(R.id.tvFileExtension)!!
    private val sizeView: TextView = itemView.findViewById(R.id.tvFileSize)!!
    private val dateView: TextView = itemView.findViewById(R.id.tvFileDate)!!
    private val bottomDivider: View = itemView.findViewById(R.id.vBottomDivider)!!
    private val visibilityIndicator: View = itemView.findViewById(R.id.vVisibilityIndicator)!!
    private val rootView: View = itemView.findViewById(R.id.lFileHolderRootView)!!
    private val alreadyInLibraryIndicator: View = itemView.findViewById(R.id.gAlreadyInLibrary)!!

    override fun bindViewHolder(fileManagerListItem: FileManagerListItem, isChecked: Boolean) {
        if (fileManagerListItem.itemType === FileManagerListItemType.FILE) {
            val fileListItem = fileManagerListItem as FileListItem

            // for SD card files the name is prefixed with /SD-card/
            val commonPrefixPart =
                if (fileListItem.fromSdCard()) SD_CARD_PREFIX + DELIMITER else ""
            val fileName = fileListItem.fileName

            // Highlighting runs on the prefixed name, so a query can also match inside the prefix;
            // with query "card" in "/SD-card/notes.txt" the match starts at index 4.
            val clearFileName = commonPrefixPart + fileName
            fileNameView.text = getHighLightedTextIfPossible(
                clearFileName,
                fileListItem.currentSearchQuery
            )

            extensionView.text = fileListItem.fileExtension.stringExtension
            // Both the label text and its color come from the item's extension, so each extension
            // keeps its own color.
            extensionView.setTextColor(resources.getColor(fileListItem.fileExtension.colorRes))

            sizeView.text = ExtensionTextConverter.convertFileSizeToText(resources, fileListItem.fileSize)
            // A new formatter is built on each bind from the pattern in the string resources, but
            // with Locale.US, so month and day names follow US conventions regardless of device
            // language.
            dateView.text =
                SimpleDateFormat(resources.getString(R.string.defaultDateFormat), Locale.US)
                    .format(fileListItem.fileDate)

            // Setting divider sizes
            var bottomDividerMargin =
                resources.getDimensionPixelOffset(R.dimen.margin_file_manager_divider_sides)

            // Last divider does not have margins
            if (fileListItem.isLastFileInFolder) {
                bottomDividerMargin = 0
            }

            // The cast requires the divider's parent to be a ConstraintLayout; assigning the
            // params back makes the view request a new layout with the changed margins.
            var bottomDividerLayoutParams = bottomDivider.layoutParams as ConstraintLayout.LayoutParams
            bottomDividerLayoutParams.leftMargin = bottomDividerMargin
            bottomDividerLayoutParams.rightMargin = bottomDividerMargin
            bottomDivider.layoutParams = bottomDividerLayoutParams

            // Checked rows show the indicator and the selected background; unchecked rows hide the
            // indicator with GONE, which also removes the space it takes.
            visibilityIndicator.visibility = if (isChecked) View.VISIBLE else View.GONE
            val backgroundColor = resources.getColor(
                if (isChecked) R.color.blue_file_card_selected_background else R.color.blue_main_background
            )
            rootView.setBackgroundColor(backgroundColor)
            rootView.setOnClickListener(FileClickListener(this, fileManagerListItem))

            val alreadyInLibraryIndicatorVisibility =
                if (fileListItem.isFileAlreadyImported) View.VISIBLE else View.GONE
            alreadyInLibraryIndicator.visibility = alreadyInLibraryIndicatorVisibility
        }
    }

    private class FileClickListener(
        private val fileManagerViewHolder: FileViewHolder,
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
