/*
 * Builds the holder for a find-on-web action row. It inflates the row layout and hands over the
 * click listener given at construction, and it returns the shared base holder type so this row can
 * sit beside other find-on-web rows.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.findonweb

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.findonweb.ActionItemType
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.findonweb.FindOnWebActionViewHolder
import com.zalratec.books.gui.adapters.viewholders.findonweb.FindOnWebBaseViewHolder

class FindOnWebActionViewHolderFactory(
    private val onActionItemClickListener: OnItemClickListener<ActionItemType>,
) : IViewHolderFactory<FindOnWebBaseViewHolder> {

    override fun createHolder(parent: ViewGroup): FindOnWebBaseViewHolder {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves the RecyclerView to attach the view itself.
        val viewElement = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_find_on_web_action, parent, false)

        return FindOnWebActionViewHolder(viewElement, onActionItemClickListener)
    }
}
