package com.zalratec.books.common.events.bookupdate

/**
 * Interface for book update events.
 * Published by a subject in [com.zalratec.books.common.AsyncEventManager].
 */
interface BookUpdateEvent {
    /**
     * Each shown implementation returns a constant, a different one per event class.
     */
    val bookUpdateEventType : BookUpdateEventType
}
