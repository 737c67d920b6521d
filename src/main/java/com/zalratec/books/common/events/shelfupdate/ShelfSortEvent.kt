/*
 * Shelf update event of type SHELF_SORT that carries a sort mode together with its index, which is
 * annotated as never below zero.
 */
package com.zalratec.books.common.events.shelfupdate

import com.zalratec.books.data.book.BookListSortMode

import javax.annotation.Nonnegative

class ShelfSortEvent(
    @Nonnegative val sortModeIndex: Int,
    val bookListSortMode: BookListSortMode
) : ShelfUpdateEvent {

    override fun getShelfUpdateEventType(): ShelfUpdateEventType {
        return ShelfUpdateEventType.SHELF_SORT
    }
}
