/*
 * Folder shelf row whose hash is the path string's hash, like a folder row. Its SD card flag comes
 * from the constructor and can later only be set to true. It also carries a shelf marker and a
 * book count that callers set directly.
 */
package com.zalratec.books.gui.adapters.filemanager

class FolderShelfListItem(
    val folderName: String,
    private val fullFolderPath: String,
    isFromSdCard: Boolean,
    private val searchQuery: String?
) : FileManagerListItem {

    private var fromSdCard = false
    var isAlreadyFolderShelf = false
    var booksInFolderCount = 0

    init {
        this.fromSdCard = isFromSdCard
    }

    override fun fromSdCard(): Boolean {
        return fromSdCard
    }

    override val currentSearchQuery: String?
        get() = searchQuery

    override val fullPath: String
        get() = fullFolderPath

    override fun setIsFromSdCard() {
        this.fromSdCard = true
    }

    override val itemHash: Int
        get() = fullFolderPath.hashCode()

    override val itemType: FileManagerListItemType
        get() = FileManagerListItemType.FOLDER_SHELF
}
