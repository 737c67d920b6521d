/*
 * Lists the kinds of shelf change that ShelfUpdateEvent implementations report through
 * getShelfUpdateEventType.
 */
package com.zalratec.books.common.events.shelfupdate

enum class ShelfUpdateEventType {
    VISIBILITY_CHANGED,
    SHELF_RENAMED,
    SHELF_DELETED,
    SHELF_CREATED,
    SHELF_LAST_ACTION_DATE_CHANGED,
    SHELF_RELOAD,
    SHELF_SORT,
    SHELF_SEARCH
}
