/*
 * Shows one OPDS navigation entry as a row with a title and an optional subtitle. Book entries
 * also get a cover icon loaded with Glide, and tapping the row hands the bound entry to the
 * onItemClick callback.
 */
package com.zalratec.books.gui.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalratec.books.R
import com.zalratec.books.interactors.opdsnav.Navigation

class OpdsNavViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.tvTitle)
    private val subtitleView: TextView = itemView.findViewById(R.id.tvSubtitle)
    private val iconView: ImageView = itemView.findViewById(R.id.ivIcon)
    /**
     * Set by the owner and read at tap time, so while it is null, taps do nothing.
     */
    var onItemClick: ((Navigation) -> Unit)? = null

    fun bindTo(item: Navigation) {
        titleView.text = item.title
        subtitleView.text = item.subTitle
        // isBlank hides the subtitle when the text is empty or only whitespace.
        subtitleView.visibility = if (item.subTitle.isBlank()) View.GONE else View.VISIBLE

        if (item is Navigation.Book) {
            iconView.visibility = View.VISIBLE
            // The default cover shows while the image loads and also if the URL fails to load.
            Glide.with(itemView.context)
                .load(item.publicationInfo.iconUrl)
                .placeholder(R.drawable.cover_page_default)
                .error(R.drawable.cover_page_default)
                .centerCrop()
                .into(iconView)
        } else if (item is Navigation.Folder) {
            // Folders hide the icon, which matters because a recycled holder may still show an
            // icon from a book it displayed earlier.
            iconView.visibility = View.GONE
        }

        itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }

}
