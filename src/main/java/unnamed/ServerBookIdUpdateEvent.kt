package unnamed

import com.zalratec.books.common.events.bookupdate.BookUpdateEvent
import com.zalratec.books.common.events.bookupdate.BookUpdateEventType

/**
 * Books were linked to a store entry (their server id changed).
 */
object ServerBookIdUpdateEvent : BookUpdateEvent {
    override val bookUpdateEventType: BookUpdateEventType
        get() = BookUpdateEventType.BOOK_FROM_STORE_INFO_CHANGED
}
