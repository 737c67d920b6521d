/*
 * Inflates list_item_divider for the sync-problems list and wraps it in a holder made on the spot,
 * so dividers need no holder class of their own.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.syncproblems

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.syncproblems.SyncProblemListItem
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.syncproblem.BaseSyncProblemViewHolder

/**
 * A divider row shows a line only; it has nothing to bind.
 */
class DividerSyncProblemViewHolderFactory : IViewHolderFactory<BaseSyncProblemViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseSyncProblemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_divider, parent, false)
        // bindTo ignores the item, position, edit mode and checked state, so neither edit mode nor
        // selection changes a divider.
        return object : BaseSyncProblemViewHolder(view) {
            override fun bindTo(
                problemListItem: SyncProblemListItem?,
                position: Int,
                isInEditMode: Boolean,
                isChecked: Boolean
            ) {
            }
        }
    }
}
