/*
 * Common type for sync problem rows, letting an adapter bind any of them through bindTo with the
 * same arguments.
 */
package com.zalratec.books.gui.adapters.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View

import com.zalratec.books.gui.adapters.syncproblems.SyncProblemListItem

abstract class BaseSyncProblemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	abstract fun bindTo(
			problemListItem: SyncProblemListItem?,
			position: Int,
			isInEditMode: Boolean,
			isChecked: Boolean,
	)
}
