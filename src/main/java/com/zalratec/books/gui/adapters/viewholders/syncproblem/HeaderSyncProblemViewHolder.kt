/*
 * Binds a header row of the sync-problem list by copying the item's header text into its label;
 * position and edit-mode flags are ignored.
 */
package com.zalratec.books.gui.adapters.viewholders.syncproblem

import android.view.View
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.syncproblems.HeaderSyncProblemListItem
import com.zalratec.books.gui.adapters.syncproblems.SyncProblemListItem

class HeaderSyncProblemViewHolder(itemView: View) : BaseSyncProblemViewHolder(itemView) {

    private val headerText: TextView = itemView.findViewById(R.id.tvSyncProblemHeader)

    override fun bindTo(
        problemListItem: SyncProblemListItem?,
        position: Int,
        isInEditMode: Boolean,
        isChecked: Boolean
    ) {
        // A null or non-header item leaves the previous text in place.
        if (problemListItem is HeaderSyncProblemListItem) {
            headerText.text = problemListItem.headerText
        }
    }
}
