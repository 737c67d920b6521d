/*
 * List items expose their type, which chooses how each is displayed.
 */
package com.zalratec.books.gui.adapters

interface SyncProblemListItem {
    val syncProblemItemType: SyncProblemItemType
}
