package com.zalratec.books.common.events.bookupdate

/**
 * Event that posted after book's last read timestamp is updated.
 * @param bookId id of updated book.
 * @param newLastActionDate {@code long} with new timestamp.
 * @param forceReloadBookList {@code boolean} value to detect if we need to update the whole book
 * list.
 */
class LastActionDateUpdateEvent @JvmOverloads constructor(
        val bookId: Long,
        val newLastActionDate: Long,
        val forceReloadBookList: Boolean = false
) : BookUpdateEvent {
    override val bookUpdateEventType: BookUpdateEventType
        get() = BookUpdateEventType.LAST_ACTION_DATE_UPDATE
}
