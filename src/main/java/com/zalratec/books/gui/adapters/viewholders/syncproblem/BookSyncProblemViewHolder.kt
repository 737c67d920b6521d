/*
 * Binds a book row of the sync-problem list by writing the book name and showing or hiding the
 * bottom divider from the item's flag.
 */
package com.zalratec.books.gui.adapters.viewholders.syncproblem

import android.view.View
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.syncproblems.BookSyncProblemListItem
import com.zalratec.books.gui.adapters.syncproblems.SyncProblemListItem

class BookSyncProblemViewHolder(itemView: View) :
    BaseSyncProblemViewHolder(itemView) {

    private val bookNameText: TextView = itemView.findViewById(R.id.tvSyncProblemBookName)
    private val dividerView: View = itemView.findViewById(R.id.sSyncProblemDivider)

    override fun bindTo(
        problemListItem: SyncProblemListItem?,
        position: Int,
        isInEditMode: Boolean,
        isChecked: Boolean
    ) {
        // Items of any other type, including null, leave the row's views as they were.
        if (problemListItem is BookSyncProblemListItem) {
            bookNameText.text = problemListItem.problemBookName
            dividerView.visibility = if (problemListItem.showBottomItemDivider) {
                View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the divider's space, so the row's height does
                // not change.
                View.INVISIBLE
            }
        }
    }
}
