/*
 * RecyclerView adapter showing a fixed list of books as cover items, with clicks passed to the
 * given listener through each view holder.
 */
package com.zalratec.books.gui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.R
import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.gui.adapters.viewholders.BookCoverViewHolder

class NextBookListAdapter(
    private val items: List<BookInfo>,
    private val itemClickListener: OnItemViewClickListener<BookInfo>
) : RecyclerView.Adapter<BookCoverViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: BookCoverViewHolder, position: Int) {
        val item = items[position]
        viewHolder.bindTo(item, position)
    }

    /**
     * The second parameter is the view type despite its name; it is unused because every row
     * inflates the same cover layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): BookCoverViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_book_cover, parent, false)
        return BookCoverViewHolder(itemView, itemClickListener)
    }

}
