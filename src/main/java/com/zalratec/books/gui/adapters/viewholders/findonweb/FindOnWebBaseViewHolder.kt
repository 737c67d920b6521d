/*
 * Defines the common base for find-on-web rows, which lets the adapter bind every row type and
 * reach its optional swipe layout.
 */
package com.zalratec.books.gui.adapters.viewholders.findonweb

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.gui.adapters.findonweb.FindOnWebListItem
import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout

abstract class FindOnWebBaseViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bindViewHolder(findOnWebListItem: FindOnWebListItem)

    /**
     * Null for rows that cannot swipe.
     */
    abstract val swipeLayout: SwipeRevealLayout?
}
