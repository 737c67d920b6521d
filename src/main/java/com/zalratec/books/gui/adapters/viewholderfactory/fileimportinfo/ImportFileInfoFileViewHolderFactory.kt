/*
 * Inflates list_item_import_file_info_file and wraps it in FileImportInfoFileViewHolder. The
 * holder is typed as the shared base holder, so one adapter can mix row kinds.
 */
package com.zalratec.books.gui.adapters.viewholderfactory.fileimportinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.viewholderfactory.IViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.fileimportinfo.BaseFileImportInfoViewHolder
import com.zalratec.books.gui.adapters.viewholders.fileimportinfo.FileImportInfoFileViewHolder

/**
 * Creates the file rows of the import summary list.
 */
class ImportFileInfoFileViewHolderFactory : IViewHolderFactory<BaseFileImportInfoViewHolder> {

    override fun createHolder(parent: ViewGroup): BaseFileImportInfoViewHolder {
        // The parent supplies layout params, but attachToRoot is false because the list adds the
        // row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_import_file_info_file, parent, false)
        return FileImportInfoFileViewHolder(view)
    }
}
