/*
 * Book update event carrying a set of deleted book ids, tagged BOOKS_DELETED.
 */
package com.zalratec.books.common.events.bookupdate

class AfterDeletedBookUpdateEvent(
        val deletedBooksIds: Set<Long>
) : BookUpdateEvent {
    override val bookUpdateEventType: BookUpdateEventType
        get() = BookUpdateEventType.BOOKS_DELETED
}
