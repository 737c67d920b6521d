/*
 * Carries progress counts for a book existence check, the total to check and the number already
 * checked, tagged BOOK_EXISTENCE_CHECKING.
 */
package com.zalratec.books.common.events.missingbooks

class MissingBooksExistenceCheckEvent(
    val booksCountToCheck: Int,
    val checkedBooksCount: Int
) : MissingFilesSearchEvent {

    override fun getType(): MissingFilesSearchEventType =
        MissingFilesSearchEventType.BOOK_EXISTENCE_CHECKING
}
