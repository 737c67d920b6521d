/*
 * Row kinds; each ordinal serves as both the adapter's view type and its factory key.
 */
package com.zalratec.books.gui.adapters.syncproblems

enum class SyncProblemItemType {
    PROBLEM_BOOK,
    HEADER,
    DIVIDER
}
