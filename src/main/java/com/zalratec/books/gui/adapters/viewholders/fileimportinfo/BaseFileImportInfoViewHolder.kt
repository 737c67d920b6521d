/*
 * Common base for file import info rows, letting an adapter bind any row type through one abstract
 * call.
 */
package com.zalratec.books.gui.adapters.viewholders.fileimportinfo

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zalratec.books.gui.adapters.importfileinfo.ImportFileInfoItem

abstract class BaseFileImportInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: ImportFileInfoItem)

}
