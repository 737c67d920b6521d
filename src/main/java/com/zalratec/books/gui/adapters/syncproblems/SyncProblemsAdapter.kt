/*
 * Feeds sync problem rows to a RecyclerView by turning each row's type ordinal into its view type.
 * The shared factory maps that view type to a holder creator registered at construction.
 * RecyclerView asks getItemViewType, then passes that value to onCreateViewHolder, and finally
 * binds the row in onBindViewHolder.
 */
package com.zalratec.books.gui.adapters.syncproblems

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.gui.adapters.viewholderfactory.CommonViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.syncproblems.BookSyncProblemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.syncproblems.DividerSyncProblemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.syncproblems.HeaderSyncProblemViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.syncproblem.BaseSyncProblemViewHolder

class SyncProblemsAdapter(problemsListItems: List<SyncProblemListItem>) :
    RecyclerView.Adapter<BaseSyncProblemViewHolder>() {

    /**
     * Copied into a fresh ArrayList at construction, so later changes to the caller's list do not
     * alter the rows shown.
     */
    var items: List<SyncProblemListItem> = ArrayList<SyncProblemListItem>(problemsListItems)

    var viewHolderFactory: CommonViewHolderFactory<BaseSyncProblemViewHolder>

    init {
        // Registers one factory per enum value, keyed by ordinal: PROBLEM_BOOK through the
        // constructor, then DIVIDER and HEADER through putFactory.
        viewHolderFactory =
            CommonViewHolderFactory(
                SyncProblemItemType.PROBLEM_BOOK.ordinal,
                BookSyncProblemViewHolderFactory()
            )
        viewHolderFactory.putFactory(
            SyncProblemItemType.DIVIDER.ordinal,
            DividerSyncProblemViewHolderFactory()
        )
        viewHolderFactory.putFactory(
            SyncProblemItemType.HEADER.ordinal,
            HeaderSyncProblemViewHolderFactory()
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // For a HeaderSyncProblemListItem this yields HEADER.ordinal, which is 1.
        return items[position].getSyncProblemItemType().ordinal
    }

    override fun onBindViewHolder(viewHolder: BaseSyncProblemViewHolder, position: Int) {

        // The row is passed as is, and the edit mode and checked flags are always false here.
        viewHolder.bindTo(items[position], position, false, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSyncProblemViewHolder {

        return viewHolderFactory.createViewHolder(parent, viewType)
    }

}
