/*
 * Creates shelf folder rows by inflating list_item_folder_shelf and wrapping it in a
 * FolderShelfViewHolder. The factory is typed for BaseFileManagerViewHolder, yet createHolder
 * declares the narrower FolderShelfViewHolder return type, which Kotlin allows as a covariant
 * override.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.filemanager

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FolderShelfListItem
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder
import com.zalratec.books.gui.adapters.viewholders.shelflistmulti.FolderShelfViewHolder

/**
 * Unlike the other file manager factories, this listener is typed for FolderShelfListItem rather
 * than FileManagerListItem.
 */
class FolderShelfItemViewHolderFactory(val onItemClickListener: OnItemClickListener<FolderShelfListItem>) :
    IViewHolderFactory<BaseFileManagerViewHolder> {

    override fun createHolder(parent: ViewGroup): FolderShelfViewHolder {
        val bookView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_folder_shelf, parent, false)
        return FolderShelfViewHolder(bookView, onItemClickListener)
    }
}
