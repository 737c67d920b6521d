/*
 * Base for file manager rows: it holds the item view's resources, the path prefix constants
 * subclasses use and a helper that marks the first match of a search query in a row's text.
 * Subclasses bind a list item together with its checked state.
 */
package com.zalratec.books.gui.adapters.viewholders.filemanager

import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.utils.TextUtils

abstract class BaseFileManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val SD_CARD_PREFIX = "/SD-card"
        const val DELIMITER = "/"
    }

    val resources: Resources = itemView.resources

    abstract fun bindViewHolder(fileManagerListItem: FileManagerListItem, isChecked: Boolean)

    /**
     * Highlights text, if search query is not null or empty, if text contains it
     */
    fun getHighLightedTextIfPossible(text: String, searchQuery: String?): Spannable {
        if (searchQuery.isNullOrEmpty()) {
            return SpannableString(text)
        } else {
            // The search ignores case and finds only the first occurrence; for text "MyBook.pdf"
            // and query "book", start is 2 and the highlight ends at 6.
            val start = text.indexOf(searchQuery, 0, true)
            if (start == -1) {
                return SpannableString(text)
            }

            val textWithHighLight = TextUtils.getTextWithHighLight(
                text,
                start,
                start + searchQuery.length,
                resources.getColor(R.color.file_text_selection),
                false
            )

            return textWithHighLight
        }
    }

}
