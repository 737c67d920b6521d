/*
 * Holds one file row for the file manager list. Name, path, extension info, size and date are
 * fixed at construction, and the row's hash is the value passed in rather than one computed from
 * the path. Three flags start false and can only be switched on, because no method clears them.
 */
package com.zalratec.books.gui.adapters.filemanager

import java.util.Date

class FileListItem(
    val fileName: String,
    private val filePath: String,
    val fileExtension: FileExtensionInfo,
    val fileSize: Int,
    val fileDate: Date,
    private val itemHashCode: Int,
    private val searchQuery: String?
) : FileManagerListItem {

    private var sdCardFlag = false
    var isFileAlreadyImported = false
        private set
    var isLastFileInFolder = false
        private set

    override fun fromSdCard(): Boolean {
        return sdCardFlag
    }

    override val currentSearchQuery: String?
        get() = searchQuery

    override val fullPath: String
        get() = filePath

    override val itemHash: Int
        get() = itemHashCode

    override val itemType: com.zalratec.books.gui.adapters.filemanager.FileManagerListItemType
        get() = com.zalratec.books.gui.adapters.filemanager.FileManagerListItemType.FILE

    fun setFileAlreadyImported() {
        isFileAlreadyImported = true
    }

    override fun setIsFromSdCard() {
        sdCardFlag = true
    }

    fun setLastFileInFolder() {
        isLastFileInFolder = true
    }
}
