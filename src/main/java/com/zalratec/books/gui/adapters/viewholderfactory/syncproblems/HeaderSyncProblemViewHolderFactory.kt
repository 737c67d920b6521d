/*
 * Inflates list_item_sync_problem_header into a HeaderSyncProblemViewHolder. It is returned as the
 * base sync-problem holder that the adapter expects.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.syncproblems

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.syncproblem.BaseSyncProblemViewHolder
import com.zalratec.books.gui.adapters.viewholders.syncproblem.HeaderSyncProblemViewHolder

class HeaderSyncProblemViewHolderFactory : IViewHolderFactory<BaseSyncProblemViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseSyncProblemViewHolder {
        // The parent gives the header its layout params; attachToRoot is false because the list
        // adds the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_sync_problem_header, parent, false)
        return HeaderSyncProblemViewHolder(view)
    }
}
