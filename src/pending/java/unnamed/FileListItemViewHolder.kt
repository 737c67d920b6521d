/*
 * Binds one file entry of a file-manager list into its row and does nothing for items of any other
 * type. It fills in the name, an extension label with its color, a readable size and a formatted
 * modification date. It then sets the divider margins, the selection indicator and the background
 * from the selection flag, and sends row clicks to the listener. Child views are looked up once
 * when the holder is built and reused on every bind.
 */
package unnamed

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalratec.books.R

import java.text.SimpleDateFormat
import java.util.Locale

internal class FileListItemViewHolder(itemView: View, private val listener: FileItemListener) : BaseViewHolder(itemView) {
	private val fileNameView: TextView = itemView.findViewById(R.id.tvFileName)
	private val fileExtensionView: TextView = itemView.findViewById(R.id.tvFileExtension)
	private val fileSizeView: TextView = itemView.findViewById(R.id.tvFileSize)
	private val fileDateView: TextView = itemView.findViewById(R.id.tvFileDate)
	private val bottomDividerView: View = itemView.findViewById(R.id.vBottomDivider)
	private val visibilityIndicatorView: View = itemView.findViewById(R.id.vVisibilityIndicator)
	private val rootView: View = itemView.findViewById(R.id.lFileHolderRootView)
	private val alreadyInLibraryView: View = itemView.findViewById(R.id.gAlreadyInLibrary)
	
	override fun bind(item: FileManagerListItem, isSelected: Boolean) {
		if (item.type == ListItemType.FILE) {
			// The cast depends on FILE-typed items being FileListItem. Items of other types leave
			// the views showing whatever the previous bind set.
			val fileItem = item as FileListItem
			val fileTypeInfo = fileItem.typeInfo
			
			val fileName = if (fileItem.isOnSdCard)
				AdviceUtils.join("/SD-card/", fileItem.name)
			else
				fileItem.name
			
			fileNameView.text = styleName(fileName, fileItem.highlight)
			fileExtensionView.text = fileTypeInfo.name
			
			val resources = resources
			fileExtensionView.setTextColor(resources.getColor(fileTypeInfo.color))
			
			val fileSize = fileItem.sizeInBytes
			// Sizes under 1000 bytes are shown as bytes. Larger sizes divide by 1024, so 1500
			// bytes gives 1.46, shown as "1.5" KB, and 2,000,000 bytes gives 1953.1 KB, which is
			// at least 1000 and so becomes "1.9" MB.
			val sizeString = if (fileSize < 1000) {
				resources.getString(R.string.fileSizeBprefix, String.format(Locale.US, "%.1f", fileSize.toFloat()))
			} else {
				val sizeInKb = fileSize / 1024f
				if (sizeInKb < 1000f)
					resources.getString(R.string.fileSizeKBprefix, String.format(Locale.US, "%.1f", sizeInKb))
				else
					resources.getString(R.string.fileSizeMBprefix, String.format(Locale.US, "%.1f", sizeInKb / 1024f))
			}
			fileSizeView.text = sizeString
			
			val dateFormat = resources.getString(R.string.defaultDateFormat)
			fileDateView.text = SimpleDateFormat(dateFormat, Locale.US).format(fileItem.dateModified)
			
			var bottomDividerMargin = resources.getDimensionPixelOffset(R.dimen.margin_file_manager_divider_sides)
			// A full-width divider clears both side margins. Otherwise both sides get the same
			// inset.
			if (fileItem.hasFullWidthDivider) {
				bottomDividerMargin = 0
			}
			
			val layoutParams = bottomDividerView.layoutParams as ConstraintLayout.LayoutParams
			layoutParams.leftMargin = bottomDividerMargin
			layoutParams.rightMargin = bottomDividerMargin
			// Assigning the params back applies the changed margins to the divider.
			bottomDividerView.layoutParams = layoutParams
			
			visibilityIndicatorView.visibility = if (isSelected) View.VISIBLE else View.GONE
			
			val smallCardViewBackgroundColor = resources.getColor(
					if (isSelected)
						R.color.blue_file_card_selected_background
			else
				R.color.blue_main_background
			)
			
			rootView.setBackgroundColor(smallCardViewBackgroundColor)
			// Each bind replaces the previous click listener, so a recycled row reports the item
			// it is currently showing.
			rootView.setOnClickListener {
				listener.onFileClicked(item)
			}
			
			alreadyInLibraryView.visibility = if (!fileItem.isInLibrary) View.GONE else View.VISIBLE
		}
	}
}
