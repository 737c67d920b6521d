/*
 * Renders a title row in the file import info list as a label, a colon separator and a count,
 * tinting only the count with the error highlight color. Items that are not titles leave the text
 * view unchanged.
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

private const val TITLE_SEPARATOR = ": "

class FileImportInfoTitleViewHolder(view: View) : BaseFileImportInfoViewHolder(view) {

    private val textView = itemView.findViewById<AppCompatTextView>(R.id.tvTitle)!!

    override fun bind(item: ImportFileInfoItem) {
        if (item is ImportFileInfoItem.Title) {
            val clearText =
                item.text + TITLE_SEPARATOR

            val clearNumber =
                item.count.toString()

            val color = ForegroundColorSpan(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.text_file_import_error_highlight
                )
            )

            val clearTextLength = clearText.length
            val clearNumberLength = clearText.length

            val ssb: Spannable = SpannableString(clearText + clearNumber)

            // The span begins after the label and separator and ends at the string's end, so only
            // the digits are colored; for text "Errors" and count 3 the string is "Errors: 3" and
            // the span covers indices 8 to 9.
            ssb.setSpan(
                color,
                clearTextLength,
                clearNumberLength + clearNumber.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            textView.text = ssb
        }
    }

}
