/*
 * Marks the end of a missing-books search with the count of books found and whether a user started
 * the search.
 */
package com.zalratec.books.common.events.missingbooks

class MissingBooksSearchFinishedEvent(
    val foundBooksCount: Int,
    val wasStartedByUser: Boolean
) : MissingFilesSearchEvent {

    override fun getType(): MissingFilesSearchEventType =
        MissingFilesSearchEventType.MISSING_BOOK_SEARCH_FINISHED
}
