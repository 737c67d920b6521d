package com.zalratec.books.common.events.bookupdate

/**
 * Event that posted after book's read progress changes.
 * @param bookId id of updated book.
 * @param newReadProgress {@code int} with new value.
 */
class ReadProgressUpdateEvent(
        val bookId: Long,
        val newReadProgress: Int
) : BookUpdateEvent {
    /**
     * newReadProgress has no range check here, so any Int is passed on unchanged.
     */
    override val bookUpdateEventType: BookUpdateEventType
        get() = BookUpdateEventType.READ_PROGRESS_UPDATE
}
