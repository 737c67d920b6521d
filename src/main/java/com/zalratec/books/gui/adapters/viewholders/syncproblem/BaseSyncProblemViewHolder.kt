/*
 * Base type for rows of the sync-problem list: each subclass fills its own views from the item
 * passed to bindTo, along with its position and edit-mode flags.
 */
package com.zalratec.books.gui.adapters.viewholders.syncproblem

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.gui.adapters.syncproblems.SyncProblemListItem

abstract class BaseSyncProblemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindTo(
        problemListItem: SyncProblemListItem?,
        position: Int,
        isInEditMode: Boolean,
        isChecked: Boolean)
}
