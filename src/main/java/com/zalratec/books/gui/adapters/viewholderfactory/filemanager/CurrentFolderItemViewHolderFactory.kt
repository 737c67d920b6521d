/*
 * Inflates the file picker's current folder row and wraps it in a CurrentFolderViewHolder. Every
 * holder gets the one click listener passed at construction.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.filemanager

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder
import com.zalratec.books.gui.adapters.viewholders.filemanager.CurrentFolderViewHolder

class CurrentFolderItemViewHolderFactory(val onCurrentFolderClickListener: OnItemClickListener<FileManagerListItem>) :
    IViewHolderFactory<BaseFileManagerViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseFileManagerViewHolder {
        // The parent provides context and layout params; attachToRoot false leaves attaching the
        // view to RecyclerView.
        val bookView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_current_folder_file_picker, parent, false)
        return CurrentFolderViewHolder(bookView, onCurrentFolderClickListener)
    }
}
