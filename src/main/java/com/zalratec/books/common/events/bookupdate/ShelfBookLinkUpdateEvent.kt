package com.zalratec.books.common.events.bookupdate

/**
 * Event that posted when book(s) updated within the shelf(s).
 * @param updateInfo {@link Set} of {@link ShelfBookLinkUpdateInfo} entries containing info about
 * all the shelves where the books were added and removed.
 */
class ShelfBookLinkUpdateEvent(val updateInfo: Set<ShelfBookLinkUpdateInfo>) : BookUpdateEvent {
    override val bookUpdateEventType: BookUpdateEventType
        get() = BookUpdateEventType.BOOK_ADDED_OR_REMOVED_FROM_SHELF

    /**
     * As a data class it has value equality, so the enclosing Set drops fully identical entries.
     * Entries for the same shelfId with different book sets are both kept.
     */
    data class ShelfBookLinkUpdateInfo(
            val shelfId: Long,
            val addedBooksIds: Set<Long>,
            val removedBookIds: Set<Long>,
            val isShelfHidden: Boolean
    )
}
