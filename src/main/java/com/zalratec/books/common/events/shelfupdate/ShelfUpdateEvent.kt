package com.zalratec.books.common.events.shelfupdate

/**
 * Event describing shelf update. With instance of such event listeners can quickly find, which
 * shelf have changed and how exactly.
 */
interface ShelfUpdateEvent {

    /**
     * Each implementation returns one constant fixed per class, never per instance.
     */
    fun getShelfUpdateEventType(): ShelfUpdateEventType
}
