package com.zalratec.books.gui.adapters.filemanager

/**
 * Path of the folder being shown; setFullFolderPath can change it later, and the item hash follows
 * it.
 */
class CurrentFolderListItem(fullFolderPath: String) : FileManagerListItem {
    private var folderPath: String = fullFolderPath

    override fun getFullPath(): String = folderPath

    /**
     * Derived from the path, so it changes when setFullFolderPath is called.
     */
    override fun getItemHash(): Int {
        return folderPath.hashCode()
    }

    override fun getItemType(): FileManagerListItemType {
        return FileManagerListItemType.CURRENT_FOLDER
    }

    fun setFullFolderPath(currentFolderPath: String) {
        folderPath = currentFolderPath
    }

    override fun fromSdCard(): Boolean = false

    override fun setIsFromSdCard() {}

    override fun getCurrentSearchQuery(): String? {
        return null
    }
}
