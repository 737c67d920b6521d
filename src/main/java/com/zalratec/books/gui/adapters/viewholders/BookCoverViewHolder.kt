/*
 * Shows one book cover in a list. Binding loads the cover through BookCoverImageSetter, rounds the
 * image or adds a border depending on the Android version, and reports taps on the cover together
 * with the book and its list position.
 */
package com.zalratec.books.gui.adapters.viewholders

import android.os.Build
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.books.R
import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.gui.adapters.OnItemViewClickListener
import com.zalratec.books.gui.views.viewcontroller.BookCoverImageSetter

class BookCoverViewHolder(
    itemView: View,
    private val itemClickListener: OnItemViewClickListener<BookInfo>,
) : RecyclerView.ViewHolder(itemView) {

    private val coverImage: AppCompatImageView = itemView.findViewById(R.id.imgBookCover)
    private val borderView: View = itemView.findViewById(R.id.vBorder)
    private val coverImageSetter = BookCoverImageSetter(coverImage)
    /**
     * Overwritten on every bind. The click lambda reads this field at tap time, not when the
     * lambda is created.
     */
    private var position: Int = RecyclerView.NO_POSITION

    /**
     * Must run each time the holder is reused, because it sets the stored position and the click
     * listener anew.
     */
    fun bindTo(bookInfo: BookInfo, itemPosition: Int) {
        this.position = itemPosition

        coverImageSetter.setCoverFromBook(bookInfo)

        // Use clip to outline for Android API 21..27, a border drawable otherwise
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        ) {
            coverImage.clipToOutline = true
        } else {
            borderView.setBackgroundResource(R.drawable.border_next_book_item_19)
        }

        coverImage.setOnClickListener {
            // it is the tapped cover image view, passed to the listener along with the bound book.
            itemClickListener.onItemViewClicked(it, bookInfo, position)
        }
    }

    companion object {
        private const val defaultValue: Int = 0
    }
}
