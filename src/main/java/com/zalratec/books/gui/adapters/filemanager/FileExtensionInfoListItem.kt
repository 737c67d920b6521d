/*
 * A FILE-kind extension row holding one or more extensions, copied from the vararg into a mutable
 * list that fileExtensionList exposes directly, so changes to that list show in the row.
 */
package com.zalratec.books.gui.adapters.filemanager

class FileExtensionInfoListItem(
    vararg fileExtensionInfos: FileExtensionInfo
) : FileExtensionListItem() {
    override val fileExtensionType: FileExtensionListItemType
        get() = FileExtensionListItemType.FILE
    val extensionInfoList = mutableListOf<FileExtensionInfo>().apply {
        addAll(fileExtensionInfos)
    }
    override val fileExtensionList: List<FileExtensionInfo>
        get() = extensionInfoList
}
