/*
 * Base for filter list rows: subclasses bind an extension item with its checked state and receive
 * the listener to call when the user changes the selection.
 */
package com.zalratec.books.gui.adapters.viewholders.filemanager

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zalratec.books.gui.adapters.filemanager.FileExtensionListItem
import com.zalratec.books.gui.views.ColoredTextRadioButton

abstract class BaseFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindViewHolder(
        fileExtensionListItem: FileExtensionListItem,
        isChecked: Boolean,
        onCheckedChangeListener: ColoredTextRadioButton.OnCheckedChangeListener
    )

}
