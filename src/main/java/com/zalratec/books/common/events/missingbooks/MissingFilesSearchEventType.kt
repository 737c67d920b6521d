/*
 * Tags the kind of missing-files search event an instance is, as returned by each getType
 * override.
 */
package com.zalratec.books.common.events.missingbooks

enum class MissingFilesSearchEventType {
    STARTED,
    BOOK_EXISTENCE_CHECKING,
    MISSING_BOOKS_SEARCH_STARTED,
    MISSING_BOOK_SEARCH_FINISHED,
    BOOK_BECOMES_MISSED,
    BOOK_BECOMES_EXISTING
}
