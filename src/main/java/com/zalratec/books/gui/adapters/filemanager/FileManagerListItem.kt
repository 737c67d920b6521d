/*
 * Common contract for file manager rows: path, hash, row type, search query and SD card flag.
 */
package com.zalratec.books.gui.adapters.filemanager

interface FileManagerListItem {

    val currentSearchQuery: String?
    fun fromSdCard(): Boolean
    val itemHash: Int
    val itemType: FileManagerListItemType
    val fullPath: String
    fun setIsFromSdCard()

}
