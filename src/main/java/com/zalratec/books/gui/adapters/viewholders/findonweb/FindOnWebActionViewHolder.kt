/*
 * Shows an action row in the find-on-web list, with a text label, a left icon and a right arrow.
 * When the adapter binds the row, the item's resource ids fill the views, and the item's active
 * flag picks which arrow to show. A click on the whole row passes the item's action type and the
 * current position to the listener given at construction. The row has no swipe layout.
 */
package com.zalratec.books.gui.adapters.viewholders.findonweb

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.findonweb.ActionItemType
import com.zalratec.books.gui.adapters.findonweb.FindOnWebActionListItem
import com.zalratec.books.gui.adapters.findonweb.FindOnWebListItem
import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout

class FindOnWebActionViewHolder(
    itemView: View,
    private val actionClickListener: OnItemClickListener<ActionItemType>
) : FindOnWebBaseViewHolder(itemView) {

    private val actionTextView: TextView = itemView.findViewById(R.id.tvActionText)
    private var leftIconView: ImageView = itemView.findViewById(R.id.ivActionLeftIcon)
    private val rightIconView: ImageView = itemView.findViewById(R.id.ivActionRightIcon)

    /**
     * Returns null, so callers of the base holder must handle action rows having no swipe layout.
     */
    override val swipeLayout: SwipeRevealLayout?
        get() = null


    override fun bindViewHolder(findOnWebListItem: FindOnWebListItem) {
        // The cast throws ClassCastException if the adapter binds any other item type to this
        // holder.
        val actionListItem = findOnWebListItem as FindOnWebActionListItem
        actionTextView.text = itemView.resources.getString(actionListItem.actionTextId)
        leftIconView.setImageResource(actionListItem.actionIcon)

        // An active action shows the down arrow and an inactive one shows the right arrow.
        val rightIconResId =
            if (actionListItem.isActive) R.drawable.ic_arrow_down_grey_small else R.drawable.ic_arrow_right_grey_small
        rightIconView.setImageResource(rightIconResId)
        itemView.setOnClickListener {
            // The position is read when the click happens, so it follows later list changes. It
            // can be NO_POSITION (-1) if the row has been removed.
            actionClickListener.onItemClicked(actionListItem.actionItemType, adapterPosition)
        }
    }

    companion object {
        const val defaultViewType = 0
    }
}
