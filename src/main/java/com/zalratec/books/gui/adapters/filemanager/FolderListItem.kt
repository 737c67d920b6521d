/*
 * Folder row in the file list, with a fixed name and path and an SD card flag that can only be
 * turned on. Its hash is the path string's hash, so two items with equal paths share a hash.
 */
package com.zalratec.books.gui.adapters.filemanager

class FolderListItem(
    val folderName: String,
    private val fullFolderPath: String,
    private val searchQuery: String?
) : FileManagerListItem {

    private var sdCardFlag = false

    override fun fromSdCard(): Boolean {
        return sdCardFlag
    }

    override val currentSearchQuery: String?
        get() = searchQuery

    override val fullPath: String
        get() = fullFolderPath

    override fun setIsFromSdCard() {
        sdCardFlag = true
    }

    override val itemHash: Int
        get() = fullFolderPath.hashCode()

    override val itemType: FileManagerListItemType
        get() = FileManagerListItemType.FOLDER
}
