/*
 * Row model for one problem book; it reports PROBLEM_BOOK so the adapter picks the book view
 * holder.
 */
package com.zalratec.books.gui.adapters.syncproblems

class BookSyncProblemListItem(val problemBookName: String,
                              val showBottomItemDivider: Boolean) : SyncProblemListItem {

    override fun getSyncProblemItemType(): SyncProblemItemType = SyncProblemItemType.PROBLEM_BOOK
}
