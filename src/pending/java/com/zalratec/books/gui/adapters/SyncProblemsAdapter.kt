/*
 * Shows a copied list of sync problem items in a RecyclerView, one row per item. Each item's type
 * ordinal serves as its view type, and a common factory maps that ordinal to a per-type view
 * holder factory, all registered during construction. Binding hands the item at a position, plus
 * the position itself, to the created holder.
 */
package com.zalratec.books.gui.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.zalratec.books.gui.adapters.viewholders.BaseSyncProblemViewHolder
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.CommonViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.syncproblems.BookSyncProblemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.syncproblems.DividerSyncProblemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.viewholderfactory.syncproblems.HeaderSyncProblemViewHolderFactory

/**
 * RecyclerView adapter displaying the problems found while syncing the folder.
 */
class SyncProblemsAdapter(problemsListItems: List<SyncProblemListItem>) :
        RecyclerView.Adapter<BaseSyncProblemViewHolder>() {
    /**
     * Copied so later changes to the caller's list cannot change the items or count this adapter
     * reports.
     */
    private val problemItems: List<SyncProblemListItem> = ArrayList(problemsListItems)
    /**
     * Book problems are the factory's starting entry; the divider and header types are added in
     * init.
     */
    private val viewHolderFactory =
            CommonViewHolderFactory<BaseSyncProblemViewHolder>(
                    SyncProblemItemType.PROBLEM_BOOK.ordinal, BookSyncProblemViewHolderFactory())

    init {
        viewHolderFactory.putFactory(
                SyncProblemItemType.DIVIDER.ordinal, DividerSyncProblemViewHolderFactory())
        viewHolderFactory.putFactory(
                SyncProblemItemType.HEADER.ordinal, HeaderSyncProblemViewHolderFactory())
    }

    override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int): BaseSyncProblemViewHolder =
            viewHolderFactory.createViewHolder(parent, viewType)

    override fun getItemCount(): Int = problemItems.size

    /**
     * This ordinal must match one of the keys registered with the factory above.
     */
    override fun getItemViewType(position: Int): Int =
            problemItems[position].syncProblemItemType.ordinal

    override fun onBindViewHolder(viewHolder: BaseSyncProblemViewHolder, position: Int) {
        viewHolder.bindTo(problemItems[position], position, false, false)
    }
}
