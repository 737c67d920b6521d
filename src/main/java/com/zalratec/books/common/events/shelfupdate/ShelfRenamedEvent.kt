/*
 * Shelf update event that carries the renamed shelf's updated record and reports itself with the
 * SHELF_RENAMED type.
 */
package com.zalratec.books.common.events.shelfupdate

import com.zalratec.books.data.db.ShelfRecord

class ShelfRenamedEvent(
    val updatedShelfRecord: ShelfRecord
) : ShelfUpdateEvent {

    override fun getShelfUpdateEventType(): ShelfUpdateEventType {
        return ShelfUpdateEventType.SHELF_RENAMED
    }
}
