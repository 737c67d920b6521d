/*
 * Reports that a book, given by id, has gone missing, tagged BOOK_BECOMES_MISSED.
 */
package com.zalratec.books.common.events.missingbooks

class BookBecomesMissedEvent(
    val bookId: Long
) : MissingFilesSearchEvent {

    override fun getType(): MissingFilesSearchEventType =
        MissingFilesSearchEventType.BOOK_BECOMES_MISSED
}
