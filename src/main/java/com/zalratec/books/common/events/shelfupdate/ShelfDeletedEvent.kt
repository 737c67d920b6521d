/*
 * Shelf update event that carries the record of the deleted shelf and reports itself with the
 * SHELF_DELETED type.
 */
package com.zalratec.books.common.events.shelfupdate

import com.zalratec.books.data.db.ShelfRecord

class ShelfDeletedEvent(
    val deletedShelfRecord: ShelfRecord
) : ShelfUpdateEvent {

    override fun getShelfUpdateEventType(): ShelfUpdateEventType {
        return ShelfUpdateEventType.SHELF_DELETED
    }
}
