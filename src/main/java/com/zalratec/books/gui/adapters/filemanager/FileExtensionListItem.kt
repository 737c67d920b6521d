/*
 * A row in the extension list, exposing the extensions it covers and its row kind.
 */
package com.zalratec.books.gui.adapters.filemanager

abstract class FileExtensionListItem {
    abstract val fileExtensionList: List<FileExtensionInfo>
    abstract val fileExtensionType: FileExtensionListItemType
}
