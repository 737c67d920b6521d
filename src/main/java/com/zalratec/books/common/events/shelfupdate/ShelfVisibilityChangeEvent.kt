/*
 * Shelf update event that carries the record of the shelf whose visibility changed and reports
 * itself with the VISIBILITY_CHANGED type.
 */
package com.zalratec.books.common.events.shelfupdate

import com.zalratec.books.data.db.ShelfRecord

class ShelfVisibilityChangeEvent(
    val updatedShelf: ShelfRecord
) : ShelfUpdateEvent {

    override fun getShelfUpdateEventType(): ShelfUpdateEventType {
        return ShelfUpdateEventType.VISIBILITY_CHANGED
    }
}
