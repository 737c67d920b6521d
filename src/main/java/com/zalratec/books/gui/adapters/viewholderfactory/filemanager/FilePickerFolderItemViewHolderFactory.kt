/*
 * Creates folder rows for the file picker by inflating list_item_file_picker_folder. Each
 * FilePickerFolderViewHolder receives the item click listener fixed at construction.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.filemanager

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder
import com.zalratec.books.gui.adapters.viewholders.filemanager.FilePickerFolderViewHolder

class FilePickerFolderItemViewHolderFactory(val onItemClickListener: OnItemClickListener<FileManagerListItem>) :
    IViewHolderFactory<BaseFileManagerViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseFileManagerViewHolder {
        // Inflates with the parent for layout params but attachToRoot false, since RecyclerView
        // attaches item views itself.
        val bookView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_file_picker_folder, parent, false)
        return FilePickerFolderViewHolder(bookView, onItemClickListener)
    }
}
