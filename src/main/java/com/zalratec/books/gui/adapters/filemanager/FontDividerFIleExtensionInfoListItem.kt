/*
 * Divider entry of type FONT_DIVIDER; each read of its extension list returns a new empty list.
 */
package com.zalratec.books.gui.adapters.filemanager

class FontDividerFIleExtensionInfoListItem : FileExtensionListItem() {

    override val fileExtensionList: MutableList<FileExtensionInfo>
        get() = ArrayList<FileExtensionInfo>()

    override val fileExtensionType: FileExtensionListItemType
        get() = FileExtensionListItemType.FONT_DIVIDER
}
