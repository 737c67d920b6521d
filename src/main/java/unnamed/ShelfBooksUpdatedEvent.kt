package unnamed

import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEventType

/**
 * The books of a shelf changed; its update_books_date was stamped.
 */
object ShelfBooksUpdatedEvent : ShelfUpdateEvent {
    override fun getShelfUpdateEventType(): ShelfUpdateEventType {
        return ShelfUpdateEventType.SHELF_LAST_ACTION_DATE_CHANGED
    }
}
