/*
 * Builds view holders for folder-shelf rows. It inflates the folder shelf row layout and wraps it,
 * with the click listener, in a FolderShelfViewHolder.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory.filemanager

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FolderShelfListItem
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder
import com.zalratec.books.gui.adapters.viewholders.shelflistmulti.FolderShelfViewHolder
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory

/**
 * Unlike the file and folder factories, its listener is typed on FolderShelfListItem, so clicks on
 * these rows deliver that item type rather than FileManagerListItem.
 */
class FolderShelfItemViewHolderFactory(
        val onItemClickListener: OnItemClickListener<FolderShelfListItem>)
    : IViewHolderFactory<BaseFileManagerViewHolder> {
    /**
     * The return type is narrowed to FolderShelfViewHolder, which the override allows because that
     * class is a BaseFileManagerViewHolder; callers using the interface still see the base type.
     */
    override fun createHolder(parent: ViewGroup): FolderShelfViewHolder {
        val context = parent.context
        val viewGroup = LayoutInflater.from(context).inflate(R.layout.list_item_folder_shelf,
                parent, false)

        return FolderShelfViewHolder(viewGroup, onItemClickListener)
    }
}
