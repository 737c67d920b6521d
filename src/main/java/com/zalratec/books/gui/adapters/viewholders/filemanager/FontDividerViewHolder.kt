/*
 * Supplies a filter-list row whose bind does nothing, so the row shows only its inflated layout.
 */
package com.zalratec.books.gui.adapters.viewholders.filemanager

import android.view.View
import com.zalratec.books.gui.adapters.filemanager.FileExtensionListItem
import com.zalratec.books.gui.views.ColoredTextRadioButton

class FontDividerViewHolder(itemView: View) : BaseFilterViewHolder(itemView) {

    /**
     * Leaves the item, checked state and listener unused, so binding changes no view and hooks up
     * no callback.
     */
    override fun bindViewHolder(
        fileExtensionListItem: FileExtensionListItem,
        isChecked: Boolean,
        onCheckedChangeListener: ColoredTextRadioButton.OnCheckedChangeListener
    ) {
    }
}
