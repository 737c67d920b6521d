/*
 * Carries the id of a finished shelf and the ids of books added to and removed from it; the id
 * sets may contain nulls.
 */
package com.zalratec.books.common.events.finished

data class FinishBookEvent(
    val finishedShelfId: Long,
    val addedBooksIds: Set<Long?>,
    val removedBooksIds: Set<Long?>
)
