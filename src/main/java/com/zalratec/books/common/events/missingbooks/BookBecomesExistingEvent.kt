/*
 * Reports that a book, given by id, exists again at a new path, tagged BOOK_BECOMES_EXISTING.
 */
package com.zalratec.books.common.events.missingbooks

class BookBecomesExistingEvent(
    val bookId: Long,
    val newPath: String
) : MissingFilesSearchEvent {

    override fun getType(): MissingFilesSearchEventType =
        MissingFilesSearchEventType.BOOK_BECOMES_EXISTING
}
