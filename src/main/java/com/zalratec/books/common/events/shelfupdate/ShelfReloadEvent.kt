/*
 * Shelf update event of type SHELF_RELOAD whose shelf record is nullable, so listeners must handle
 * a null record.
 */
package com.zalratec.books.common.events.shelfupdate

import com.zalratec.books.data.db.ShelfRecord

class ShelfReloadEvent(
    val shelfRecord: ShelfRecord?
) : ShelfUpdateEvent {

    override fun getShelfUpdateEventType(): ShelfUpdateEventType {
        return ShelfUpdateEventType.SHELF_RELOAD
    }
}
