package com.zalratec.books.common.events.bookupdate

/**
 * Event that posted after book's authors are updated.
 * @param bookId id of updated book.
 * @param newAuthors list of new book authors.
 */
class AuthorUpdateEvent(
        val bookId: Long,
        val newAuthors: List<String>
) : BookUpdateEvent {
    /**
     * The type is fixed per class, so subscribers can switch on it instead of checking the class.
     */
    override val bookUpdateEventType: BookUpdateEventType
        get() = BookUpdateEventType.AUTHOR_UPDATED
}
