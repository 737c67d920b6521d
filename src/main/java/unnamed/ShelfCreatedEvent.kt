/*
 * Singleton shelf update event whose type is always SHELF_CREATED, the same type
 * ShelfRestoredEvent reports.
 */
package unnamed

import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEventType

/**
 * A shelf was created.
 */
object ShelfCreatedEvent : ShelfUpdateEvent {
    override fun getShelfUpdateEventType(): ShelfUpdateEventType {
        return ShelfUpdateEventType.SHELF_CREATED
    }
}
