/*
 * Creates plain folder rows for the file manager list, inflating list_item_folder and giving each
 * FolderViewHolder the shared click listener.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.filemanager

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder
import com.zalratec.books.gui.adapters.viewholders.filemanager.FolderViewHolder

class FolderItemViewHolderFactory(val onItemClickListener: OnItemClickListener<FileManagerListItem>) :
    IViewHolderFactory<BaseFileManagerViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseFileManagerViewHolder {
        val bookView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_folder, parent, false)
        // Every holder built here shares this factory's single listener instance.
        return FolderViewHolder(bookView, onItemClickListener)
    }
}
