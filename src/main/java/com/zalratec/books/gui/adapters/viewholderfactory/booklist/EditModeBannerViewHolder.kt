/*
 * Holds the missing books banner shown in edit mode. All setup happens once in init, fixing the
 * message text and both listeners at creation. Because bindTo does nothing, rebinding the holder
 * to another position never changes its contents.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.booklist

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.books.BookListItem
import com.zalratec.books.gui.adapters.viewholders.booklist.BaseBookViewHolder

class EditModeBannerViewHolder(itemView: View,
                               missingBooksMessage: String,
                               onMoreInfoClickListener: View.OnClickListener,
                               onDeleteAllClickListener: View.OnClickListener) :
    BaseBookViewHolder(itemView) {

    companion object {
        const val VIEW_TYPE = 0
    }

    /**
     * The !! makes construction throw if the inflated layout lacks any of these three ids.
     */
    val deleteAllView: TextView = itemView.findViewById<TextView>(R.id.tvDeleteAll)!!
    val missingBooksMessageView: TextView = itemView.findViewById<TextView>(R.id.tvMissingBooksMessage)!!
    val missingBooksMoreView: TextView = itemView.findViewById<TextView>(R.id.tvMissingBooksMore)!!
    val onMoreInfoClickListener = onMoreInfoClickListener

    init {
        missingBooksMessageView.text = missingBooksMessage
        deleteAllView.setOnClickListener(onDeleteAllClickListener)
        // Sets the underline bit with a bitwise or, so any paint flags already set on the view are
        // kept.
        missingBooksMoreView.setPaintFlags(missingBooksMoreView.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        missingBooksMoreView.setOnClickListener { onMoreInfoClickListener.onClick(it) }
    }

    override fun bindTo(book: BookListItem?, position: Int, isInEditMode: Boolean, isChecked: Boolean) {
    }
}
