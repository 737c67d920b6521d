package com.zalratec.books.common.events.bookupdate

/**
 * Event that posted after several books marked as deleted.
 * @param markedAsDeletedBooksIds set of books ids which marked as deleted.
 */
class AfterMarkAsDeletedBookUpdateEvent(markedAsDeletedBooksIds: Set<Long>) : BookUpdateEvent {
    /**
     * Copied into a new HashSet, so later changes to the caller's set do not reach this event.
     * Iteration order is not kept.
     */
    public val markedAsDeletedBooksIds: Set<Long> = HashSet<Long>().also { it.addAll(markedAsDeletedBooksIds) }

    override val bookUpdateEventType: BookUpdateEventType
        get() = BookUpdateEventType.BOOKS_MARKED_AS_DELETED
}
