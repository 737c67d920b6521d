/*
 * Binds a filter row as a colored radio button built from the item's first extension info, and
 * attaches the listener the adapter supplies.
 */
package com.zalratec.books.gui.adapters.viewholders.filemanager

import android.view.View

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItem
import com.zalratec.books.gui.adapters.filemanager.FileExtensionListItem
import com.zalratec.books.gui.views.ColoredTextRadioButton

class FilterViewHolder(itemView: View) : BaseFilterViewHolder(itemView) {

    private val radioButton: ColoredTextRadioButton = itemView.findViewById(R.id.trbFilterButton)!!

    override fun bindViewHolder(
        fileExtensionListItem: FileExtensionListItem,
        isChecked: Boolean,
        onCheckedChangeListener: ColoredTextRadioButton.OnCheckedChangeListener
    ) {
        // Only the first entry is used; an empty list throws, and the casts fail if the item or
        // its entry is of another class.
        val filterInfo =
            (fileExtensionListItem as FileExtensionInfoListItem).extensionInfoList[0] as FileExtensionInfo

        radioButton.setCheckedColor(filterInfo.colorRes)
        radioButton.setText(filterInfo.extensionDescription)
        radioButton.setChecked(isChecked)
        // The listener is replaced on every bind, so a recycled button reports to the listener of
        // the item it now shows.
        radioButton.setOnCheckedChangeListener(onCheckedChangeListener)
    }

}
