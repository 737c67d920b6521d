package com.zalratec.books.gui.adapters.syncproblems

/**
 * The line that ends a section. Its DIVIDER type selects DividerSyncProblemViewHolderFactory in the
 * adapter.
 */
class DividerSyncProblemListItem : SyncProblemListItem {

    override fun getSyncProblemItemType(): SyncProblemItemType = SyncProblemItemType.DIVIDER
}
