/*
 * Section header row; it reports HEADER so the adapter selects the header view holder factory.
 */
package com.zalratec.books.gui.adapters.syncproblems

class HeaderSyncProblemListItem(val headerText: String) : SyncProblemListItem {

    override fun getSyncProblemItemType(): SyncProblemItemType = SyncProblemItemType.HEADER
}
