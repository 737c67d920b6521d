/*
 * Binds one extension filter button: its label, its checked state and its change listener.
 */
package com.zalratec.books.gui.adapters.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItem
import com.zalratec.books.gui.views.TextRadioButton

class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	private val filterButton: TextRadioButton = itemView.findViewById(R.id.trbFilterButton)

	fun bindViewHolder(
			fileExtensionInfoListItem: FileExtensionInfoListItem,
			isChecked: Boolean,
			onCheckedChangeListener: TextRadioButton.OnCheckedChangeListener,
	) {
		// Only the first entry of extensionInfoList labels the button. The list must hold at least
		// one element, and that element must be a FileExtensionInfo, or the cast throws.
		filterButton.setText((fileExtensionInfoListItem.extensionInfoList[0] as FileExtensionInfo).extensionDescription)
		filterButton.setChecked(isChecked)
		filterButton.setOnCheckedChangeListener(onCheckedChangeListener)
	}
}
