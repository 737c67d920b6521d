/*
 * Creates the edit mode banner holder from its layout, passing the current banner text and both
 * listeners into each new holder.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.booklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.booklist.BaseBookViewHolder

class EditModeBannerViewHolderFactory(val onMoreInfoClickListener: View.OnClickListener,
                                      val onDeleteAllClickListener: View.OnClickListener) :
    IViewHolderFactory<BaseBookViewHolder> {

    /**
     * This value is read on each createHolder call, so set it before holders are created. A holder
     * already built keeps the text it was given.
     */
    var missingBooksBannerText: String = ""

    override fun createHolder(parent: ViewGroup): BaseBookViewHolder {
        val bookView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_missing_books_banner_edit_mode,
                parent, false)
        return EditModeBannerViewHolder(bookView, missingBooksBannerText,
            onMoreInfoClickListener, onDeleteAllClickListener)
    }
}
