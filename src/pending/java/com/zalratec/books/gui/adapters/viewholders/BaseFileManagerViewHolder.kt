/*
 * Shared base for file manager rows. It holds the item view's Resources and builds name text that
 * highlights the first case-insensitive match of the search query.
 */
package com.zalratec.books.gui.adapters.viewholders

import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.view.View

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.utils.TextUtils

abstract class BaseFileManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    protected val resources: Resources = itemView.resources

    abstract fun bindViewHolder(
            fileManagerListItem: FileManagerListItem,
            isChecked: Boolean,
    )

    protected fun getHighLightedTextIfPossible(
            text: String,
            searchQuery: String?,
    ): Spannable {
        // Null and empty queries both fail this test and return plain text.
        return if (searchQuery?.isNotEmpty() != true) {
            SpannableString(text)
        } else {
            val searchIndex = text.indexOf(searchQuery, 0, true)

            if (searchIndex == -1) {
                SpannableString(text)
            } else {
                // Only the first match is marked. For the text "Moby Dick" and the query "dick",
                // the match starts at 5 and the range passed is 5 to 9.
                TextUtils.getTextWithHighLight(
                        text,
                        searchIndex,
                        searchIndex + searchQuery.length,
                        resources.getColor(R.color.file_text_selection),
                        false
                )
            }
        }
    }
}
