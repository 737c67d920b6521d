/*
 * A list row for the folder currently shown; its path can be replaced after construction, and it
 * is never on an SD card and never carries a search query.
 */
package com.zalratec.books.gui.adapters.filemanager

class CurrentFolderListItem(fullFolderPath: String) : FileManagerListItem {
    private var folderPath: String = fullFolderPath

    override val fullPath: String get() = folderPath

    /**
     * The hash is taken from the path on each read, so after setFullFolderPath the row reports a
     * different hash.
     */
    override val itemHash: Int get() {
        return folderPath.hashCode()
    }

    override val itemType: FileManagerListItemType get() {
        return FileManagerListItemType.CURRENT_FOLDER
    }

    fun setFullFolderPath(currentFolderPath: String) {
        folderPath = currentFolderPath
    }

    override fun fromSdCard(): Boolean = false

    override fun setIsFromSdCard() {}

    override val currentSearchQuery: String? get() {
        return null
    }
}
