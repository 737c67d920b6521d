/*
 * Every sync problem row names its row kind, which the adapter uses for view type lookup.
 */
package com.zalratec.books.gui.adapters.syncproblems

interface SyncProblemListItem {
    fun getSyncProblemItemType() : SyncProblemItemType
}
