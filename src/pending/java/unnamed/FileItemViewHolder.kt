/*
 * Holds the views of one file row in the file manager list and fills them from a FileListItem. The
 * constructor looks up each child view once. bind then sets the name, the format label and its
 * color, a readable size, the date, the divider margins, the first-visible highlight and a new
 * click listener. bind changes nothing for items whose type is not ItemState.FILE, so such a
 * recycled row keeps whatever an earlier bind left in it.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalratec.books.R
import java.text.SimpleDateFormat
import java.util.Locale

internal class FileItemViewHolder(
    itemView: View,
    @JvmField
    val itemClickListener: ActionItemClickListener
) : ItemViewHolder(itemView) {
    @JvmField
    val fileNameView: TextView
    @JvmField
    val fileExtensionView: TextView
    @JvmField
    val fileSizeView: TextView
    @JvmField
    val fileDateView: TextView
    @JvmField
    val bottomDividerView: View
    @JvmField
    val visibilityIndicatorView: View
    @JvmField
    val rootView: View
    @JvmField
    val alreadyInLibraryView: View

    init {
        // Each of these ids must exist in the inflated row layout, because the fields are non-null
        // and are never looked up again.
        fileNameView = itemView.findViewById(R.id.tvFileName)
        fileExtensionView = itemView.findViewById(R.id.tvFileExtension)
        fileSizeView = itemView.findViewById(R.id.tvFileSize)
        fileDateView = itemView.findViewById(R.id.tvFileDate)
        bottomDividerView = itemView.findViewById(R.id.vBottomDivider)
        visibilityIndicatorView = itemView.findViewById(R.id.vVisibilityIndicator)
        rootView = itemView.findViewById(R.id.lFileHolderRootView)
        alreadyInLibraryView = itemView.findViewById(R.id.gAlreadyInLibrary)
    }

    override fun bind(fileManagerListItem: FileListItem, firstVisibleItem: Boolean) {
        if (fileManagerListItem.type === ItemState.FILE) {
            // The cast relies on the type check above. A FILE-typed item that is not a FileItem
            // would throw ClassCastException here.
            val fileItem = fileManagerListItem as FileItem
            val isOnSdCard: Boolean = fileItem.marked
            val fileName: String = fileItem.fileName
            // When marked (on the SD card), the displayed name gets a "/SD-card/" prefix.
            val formattedFileName: CharSequence = buildFileNameText(
                if (isOnSdCard) "/SD-card/$fileName" else fileName,
                fileItem.details
            )
            fileNameView.setText(formattedFileName)

            val fileFormat: ScanSettings = fileItem.format
            val formatLabel: String = fileFormat.label
            fileExtensionView.setText(formatLabel)
            fileExtensionView.setTextColor(resources.getColor(fileFormat.color))

            val fileSize: Int = fileItem.size
            val formattedSize: String
            // Sizes under 1000 bytes are shown as bytes with one decimal, so 512 becomes "512.0".
            // Larger sizes are divided by 1024, so 1500 gives 1.46 and shows as "1.5" with the kB
            // string. Values from 1000 to 1023 show as "1.0" kB.
            formattedSize = if (fileSize < 1000) {
                resources.getString(
                    R.string.fileSizeBprefix,
                    String.format(Locale.US, "%.1f", fileSize.toFloat())
                )

            } else {
                val kB: Float = fileSize.toFloat() / 1024f
                // The kB branch covers sizes below 1,024,000 bytes. Beyond that the size is
                // divided by 1024 again, so 2,097,152 bytes gives 2048 kB and then "2.0" MB.
                if (kB < 1000) {
                    resources.getString(R.string.fileSizeKBprefix, String.format(Locale.US, "%.1f", kB))
                } else {
                    val MB: Float = kB / 1024f
                    resources.getString(R.string.fileSizeMBprefix, String.format(Locale.US, "%.1f", MB))
                }
            }
            fileSizeView.setText(formattedSize)

            val dateFormat: String = resources.getString(R.string.defaultDateFormat)
            // A new formatter is built on every bind, using the pattern from resources. Locale.US
            // keeps month and day names the same whatever the device locale is.
            val sdf = SimpleDateFormat(dateFormat, Locale.US)
            val formattedDate: String = sdf.format(fileItem.date)
            fileDateView.setText(formattedDate)

            // side margins of the bottom divider
            val fileActionMarginSides: Int =
                resources.getDimensionPixelOffset(R.dimen.margin_file_manager_divider_sides)
            // The last file of a folder (expanded) gets a full-width divider; others keep margins.
            val bottomDividerMargin: Int =
                if (fileItem.expanded) 0 else fileActionMarginSides
            // This cast requires the divider's parent to be a ConstraintLayout. Both side margins
            // are always set, so a recycled row cannot keep the other margin state.
            val dividerParams = bottomDividerView.layoutParams as ConstraintLayout.LayoutParams
            dividerParams.leftMargin = bottomDividerMargin
            dividerParams.rightMargin = bottomDividerMargin
            // Setting the params again makes the view apply the changed margins and request a new
            // layout.
            bottomDividerView.setLayoutParams(dividerParams)

            // The indicator and the background color below both depend on firstVisibleItem, so
            // they always change together.
            visibilityIndicatorView.visibility =
                if (firstVisibleItem) View.VISIBLE else View.GONE

            rootView.setBackgroundColor(
                resources.getColor(if (firstVisibleItem) R.color.blue_file_card_selected_background else R.color.blue_main_background)
            )
            // A new listener is created on every bind so that a recycled holder reports the item
            // it currently shows, not an earlier one.
            rootView.setOnClickListener(
                ClickListener(
                    this,
                    6,
                    fileManagerListItem
                )
            )

            // highlighted (already a book) controls whether the already-in-library group is shown.
            alreadyInLibraryView.visibility = if (fileItem.highlighted) View.VISIBLE else View.GONE
        }
    }
}
