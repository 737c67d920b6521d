package com.zalratec.books.gui.adapters

/**
 * Specifies types of the items to display in the sync problems RecyclerView.
 */
enum class SyncProblemItemType {
    /**
     * A single book with a sync problem.
     */
    PROBLEM_BOOK,

    /**
     * A header text.
     */
    HEADER,

    /**
     * A divider between items.
     */
    DIVIDER
}
