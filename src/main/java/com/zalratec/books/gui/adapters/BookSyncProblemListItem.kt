package com.zalratec.books.gui.adapters

/**
 * Contains data required to bind an item of RecyclerView to display a problem that was found while
 * syncing the book folder.
 */
class BookSyncProblemListItem(val problemBookName: String, val showBottomItemDivider: Boolean) :
        SyncProblemListItem {
    /**
     * Its ordinal is the RecyclerView view type that selects the book view holder factory.
     */
    override val syncProblemItemType = SyncProblemItemType.PROBLEM_BOOK
}
