/*
 * Reports a filter item's new selected state together with that item.
 */
package com.zalratec.books.gui.adapters.filemanager

interface OnFilterStateChangedListener {
    fun onFilterStateChanged(isSelected: Boolean, listItem: FileExtensionInfoListItem)
}
