/*
 * Builds view holders for plain file rows in the file manager list. It inflates the file row
 * layout against the given parent and wraps it in a FileViewHolder, which receives the click
 * listener passed in at construction.
 */
package com.zalratec.books.gui.adapters.viewholders.viewholderfactory.filemanager

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder
import com.zalratec.books.gui.adapters.viewholders.filemanager.FileViewHolder
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory

class FileItemViewHolderFactory(
        val onItemClickListener: OnItemClickListener<FileManagerListItem>)
    : IViewHolderFactory<BaseFileManagerViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseFileManagerViewHolder {
        val context = parent.context
        // Passing false leaves the row detached: the parent only supplies layout params, and the
        // RecyclerView attaches the row itself when it shows it.
        val viewGroup = LayoutInflater.from(context).inflate(
                R.layout.list_item_file, parent, false)

        return FileViewHolder(viewGroup, onItemClickListener)
    }
}
