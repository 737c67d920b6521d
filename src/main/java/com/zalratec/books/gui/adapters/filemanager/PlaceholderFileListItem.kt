/*
 * Loading placeholder row with constant values: no query, an empty path and hash -1. It is never
 * from the SD card, and setIsFromSdCard does nothing.
 */
package com.zalratec.books.gui.adapters.filemanager

class PlaceholderFileListItem : FileManagerListItem {

    override val itemType: FileManagerListItemType
        get() = FileManagerListItemType.LOADING_PLACEHOLDER

    override fun fromSdCard(): Boolean {
        return false
    }

    override val currentSearchQuery: String?
        get() = null

    override val fullPath: String
        get() = ""

    override fun setIsFromSdCard() {
    }

    override val itemHash: Int
        get() = -1
}
