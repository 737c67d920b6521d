/*
 * Shows one book sync problem: the book name and, when the item asks for it, a bottom divider.
 */
package com.zalratec.books.gui.adapters.viewholders

import android.view.View
import android.widget.TextView

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.syncproblems.BookSyncProblemListItem
import com.zalratec.books.gui.adapters.syncproblems.SyncProblemListItem

class BookSyncProblemViewHolder(itemView: View) : BaseSyncProblemViewHolder(itemView) {
	private val bookNameView: TextView = itemView.findViewById(R.id.tvSyncProblemBookName)
	private val dividerView: View = itemView.findViewById(R.id.sSyncProblemDivider)

	override fun bindTo(
			problemListItem: SyncProblemListItem?,
			position: Int,
			isInEditMode: Boolean,
			isChecked: Boolean,
	) {
		// Null or other item types leave the views as they were last bound. An INVISIBLE divider
		// still keeps its space in the layout.
		if (problemListItem is BookSyncProblemListItem) {
			bookNameView.text = problemListItem.problemBookName
			dividerView.visibility =
					if (problemListItem.showBottomItemDivider) View.VISIBLE else View.INVISIBLE
		}
	}
}
