/*
 * Shows a stored web URL as a swipeable card in the find-on-web list. Binding gives the URL and
 * the swipe layout to the shared helper, shows the URL and routes clicks. Taps on the card or the
 * swipe root open the URL. A tap on the delete area deletes it.
 */
package com.zalratec.books.gui.adapters.viewholders.findonweb

import android.view.View
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.findonweb.FindOnWebListItem
import com.zalratec.books.gui.adapters.findonweb.WebUrlListItem
import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout
import com.zalratec.books.gui.views.swipereveallayout.ViewBinderHelper

class WebUrlViewHolder(
    itemView: View,
    private val binderHelper: ViewBinderHelper,
    private val urlClickListener: OnItemClickListener<String>,
    private val deleteClickListener: OnItemClickListener<String>
) : FindOnWebBaseViewHolder(itemView) {

    private val cardView: View = itemView.findViewById(R.id.lWebUrlCard)
    private val urlTextView: TextView = itemView.findViewById(R.id.tvWebUrl)
    private val deleteLayout: View = itemView.findViewById(R.id.lDeleteLayout)
    override val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipeRootLayout)

    init {
        // Set once when the holder is built, not on each bind, so recycling keeps the same drag
        // edge.
        swipeLayout.setDragEdge(2)
    }

    override fun bindViewHolder(findOnWebListItem: FindOnWebListItem) {
        val webUrlListItem = findOnWebListItem as WebUrlListItem
        val url = webUrlListItem.webUrlStr
        // The helper gets the swipe layout together with this row's URL before the text and
        // listeners are refreshed.
        binderHelper.bind(swipeLayout, url)
        urlTextView.text = url
        // Each bind replaces the listeners, so a recycled holder never reports the previous row's
        // URL.
        cardView.setOnClickListener { urlClickListener.onItemClicked(url, adapterPosition) }
        swipeLayout.setOnClickListener { urlClickListener.onItemClicked(url, adapterPosition) }
        deleteLayout.setOnClickListener { deleteClickListener.onItemClicked(url, adapterPosition) }
    }

    companion object {
        const val defaultViewType = 0
    }
}
