/*
 * Renders a file import row as the file name followed by its extension, tinting only the extension
 * with a highlight color. Items that are not files leave the text view as it was.
 */
package com.zalratec.books.gui.adapters.viewholders.fileimportinfo

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.importfileinfo.ImportFileInfoItem

private const val FILE_EXTENSION_SEPARATOR = "."

class FileImportInfoFileViewHolder(view: View) : BaseFileImportInfoViewHolder(view) {

    private val textView = itemView.findViewById<AppCompatTextView>(R.id.tvText)!!

    override fun bind(item: ImportFileInfoItem) {
        if (item is ImportFileInfoItem.File) {
            val clearName =
                item.name

            val clearExtension =
                FILE_EXTENSION_SEPARATOR + item.extension

            val color = ForegroundColorSpan(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.text_file_import_book_highlight
                )
            )

            val clearNameLength = clearName.length
            val clearTextLength = clearName.length

            val ssb: Spannable = SpannableString(clearName + clearExtension)

            // The span starts right after the name and runs to the end of the combined string, so
            // the separator and extension are colored; for name "notes" and extension "txt" the
            // text is "notes.txt" and the span covers indices 5 to 9.
            ssb.setSpan(
                color,
                clearNameLength,
                clearTextLength + clearExtension.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            textView.text = ssb
        }
    }

}
