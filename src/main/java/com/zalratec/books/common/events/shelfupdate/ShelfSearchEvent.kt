/*
 * Shelf update event that carries a search query string, tagged SHELF_SEARCH.
 */
package com.zalratec.books.common.events.shelfupdate

class ShelfSearchEvent(
    val query: String
) : ShelfUpdateEvent {

    override fun getShelfUpdateEventType(): ShelfUpdateEventType {
        return ShelfUpdateEventType.SHELF_SEARCH
    }
}
