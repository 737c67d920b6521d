/*
 * Tags each event; RELOAD_LIST and SELECTED_ITEMS_COUNT_CHANGE come with payload subclasses, and
 * the rest are sent as bare events.
 */
package com.zalratec.books.interactors.filemanager.event

enum class FileManagerEventType {
    SELECTED_ITEMS_COUNT_CHANGE,
    SINGLE_FILE_SELECTED,
    RELOAD_LIST,
    SELECTION_CANCELLED_BY_USER,
    SCAN_FILE_DIALOG_APPROVED,
    SCAN_FILE_DIALOG_CANCELED,
    NAVIGATE_WHILE_SELECTION,
    FILE_IMPORT_COMPLETE,
    FILE_IMPORT_CANCELLED
}
