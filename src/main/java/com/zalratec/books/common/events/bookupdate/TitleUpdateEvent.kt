package com.zalratec.books.common.events.bookupdate

/**
 * Event that posted after book's title is updated.
 * @param bookId id of updated book.
 * @param newTitle {@code String} with new book title.
 */
class TitleUpdateEvent(
        val bookId: Long,
        val newTitle: String
) : BookUpdateEvent {
    /**
     * The title is passed on as given, with no trimming or length check.
     */
    override val bookUpdateEventType: BookUpdateEventType
        get() = BookUpdateEventType.TITLE_UPDATED
}
