/*
 * Shows the header text of a sync problem section.
 */
package com.zalratec.books.gui.adapters.viewholders

import android.view.View
import android.widget.TextView

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.syncproblems.HeaderSyncProblemListItem
import com.zalratec.books.gui.adapters.syncproblems.SyncProblemListItem

class HeaderSyncProblemViewHolder(itemView: View) : BaseSyncProblemViewHolder(itemView) {
	private val headerView: TextView = itemView.findViewById(R.id.tvSyncProblemHeader)

	/**
	 * Only the item is used; position, edit mode and checked state are ignored. Null or non-header
	 * items leave the previous text in place.
	 */
	override fun bindTo(
			problemListItem: SyncProblemListItem?,
			position: Int,
			isInEditMode: Boolean,
			isChecked: Boolean,
	) {
		if (problemListItem is HeaderSyncProblemListItem) {
			headerView.text = problemListItem.headerText
		}
	}
}
