/*
 * Kinds of extension-list rows: an extension row or a divider before the fonts.
 */
package com.zalratec.books.gui.adapters.filemanager

enum class FileExtensionListItemType {
    FILE, FONT_DIVIDER
}
