/*
 * Creates file rows for the file manager list. Each call inflates list_item_file and wraps it with
 * the one shared item click listener.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.filemanager

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder
import com.zalratec.books.gui.adapters.viewholders.filemanager.FileViewHolder

class FileItemViewHolderFactory(val onItemClickListener: OnItemClickListener<FileManagerListItem>) :
    IViewHolderFactory<BaseFileManagerViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseFileManagerViewHolder {
        // The view is inflated unattached, with the parent used only for layout params;
        // RecyclerView attaches it itself.
        val bookView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_file, parent, false)
        return FileViewHolder(bookView, onItemClickListener)
    }
}
