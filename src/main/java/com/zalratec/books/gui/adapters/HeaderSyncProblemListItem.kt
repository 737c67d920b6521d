/*
 * Carries header text as a sync problem list item of type HEADER.
 */
package com.zalratec.books.gui.adapters

class HeaderSyncProblemListItem(val headerText: String) : SyncProblemListItem {
    override val syncProblemItemType = SyncProblemItemType.HEADER
}
