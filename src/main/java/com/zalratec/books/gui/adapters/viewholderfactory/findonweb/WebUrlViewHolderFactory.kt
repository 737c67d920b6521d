/*
 * Builds the holder for a web URL row. It inflates the row layout and passes on the swipe-reveal
 * binder helper and two listeners, one for the URL and one for delete, each receiving a String.
 * The result is typed as the shared find-on-web base holder.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.findonweb

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.findonweb.FindOnWebBaseViewHolder
import com.zalratec.books.gui.adapters.viewholders.findonweb.WebUrlViewHolder
import com.zalratec.books.gui.views.swipereveallayout.ViewBinderHelper

class WebUrlViewHolderFactory(
    private val onUrlClickListener: OnItemClickListener<String>,
    private val onDeleteClickListener: OnItemClickListener<String>,
    private val viewBinderHelper: ViewBinderHelper,
) : IViewHolderFactory<FindOnWebBaseViewHolder> {

    override fun createHolder(parent: ViewGroup): FindOnWebBaseViewHolder {
        // attachToRoot is false because the RecyclerView adds the returned view to its hierarchy
        // itself.
        val viewElement = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_web_url, parent, false)

        // Every holder made by one factory shares the same ViewBinderHelper instance and the same
        // two listeners.
        return WebUrlViewHolder(viewElement, viewBinderHelper, onUrlClickListener, onDeleteClickListener)
    }
}
