package unnamed

import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEventType

/**
 * A deleted shelf was brought back; it shows again like a new one.
 */
object ShelfRestoredEvent : ShelfUpdateEvent {
    override fun getShelfUpdateEventType(): ShelfUpdateEventType {
        return ShelfUpdateEventType.SHELF_CREATED
    }
}
