/*
 * Inflates list_item_file_placeholder into a LoadingFilePlaceholderViewHolder. It is returned as a
 * BaseFileManagerViewHolder, so the file-manager adapter can show it among its other rows.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.filemanager

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.LoadingFilePlaceholderViewHolder
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFileManagerViewHolder

/**
 * Creates the pulsing rows shown while a file list loads.
 */
class LoadingPlaceholderViewHolderFactory : IViewHolderFactory<BaseFileManagerViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseFileManagerViewHolder {
        // The parent is used only for layout params; with attachToRoot false, the list adds the
        // view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_file_placeholder, parent, false)
        return LoadingFilePlaceholderViewHolder(view)
    }
}
