/*
 * Builds the book list's missing books banner holder, inflating its layout and handing both click
 * listeners, given at construction, to every holder it creates.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.booklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.BannerViewHolder
import com.zalratec.books.gui.adapters.viewholders.booklist.BaseBookViewHolder

class BannerViewHolderFactory(val onMoreInfoClickListener: View.OnClickListener,
                              val onHideMissingBooksBannerClickListener: View.OnClickListener) :
    IViewHolderFactory<BaseBookViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseBookViewHolder {
        // The parent supplies context and layout params, while attachToRoot false leaves adding
        // the view to RecyclerView.
        val bookView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_banner_for_missing_books, parent, false)
        return BannerViewHolder(bookView, onMoreInfoClickListener, onHideMissingBooksBannerClickListener)
    }
}
