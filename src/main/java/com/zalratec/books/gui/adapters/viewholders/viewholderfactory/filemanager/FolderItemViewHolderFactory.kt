/*
 * Builds view holders for folder rows in the file manager list. It inflates the folder row layout
 * and hands it, with the shared click listener, to a FolderViewHolder.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory.filemanager

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder
import com.zalratec.books.gui.adapters.viewholders.filemanager.FolderViewHolder
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory

class FolderItemViewHolderFactory(
        val onItemClickListener: OnItemClickListener<FileManagerListItem>)
    : IViewHolderFactory<BaseFileManagerViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseFileManagerViewHolder {
        val context = parent.context
        // attachToRoot is false because the RecyclerView adds and removes rows itself, so
        // attaching here would give the view a parent too early.
        val viewGroup = LayoutInflater.from(context).inflate(R.layout.list_item_folder,
                parent, false)

        return FolderViewHolder(viewGroup, onItemClickListener)
    }
}
