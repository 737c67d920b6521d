/*
 * Shows import file info rows, mixing group titles and file entries, in a RecyclerView. setData
 * replaces the whole list and redraws everything. getItemViewType maps each row's sealed subclass
 * to an ImportFileItemType ordinal, which picks the factory registered in viewHolderFactory, and
 * binding hands the row to the holder that factory created.
 */
package com.zalratec.books.gui.adapters.importfileinfo

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.gui.adapters.viewholderfactory.CommonViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.fileimportinfo.ImportFileInfoFileViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.fileimportinfo.ImportFileInfoTitleViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.fileimportinfo.BaseFileImportInfoViewHolder

class ImportFileInfoAdapter : RecyclerView.Adapter<BaseFileImportInfoViewHolder>() {

    /**
     * Public so ImportFileInfoDecoration can read row kinds by adapter position.
     */
    val data: MutableList<ImportFileInfoItem> = ArrayList()
    var viewHolderFactory = CommonViewHolderFactory<BaseFileImportInfoViewHolder>(
        ImportFileItemType.FILE.ordinal,
        ImportFileInfoFileViewHolderFactory()
    ).apply {
        putFactory(ImportFileItemType.TITLE.ordinal, ImportFileInfoTitleViewHolderFactory())
    }


    /**
     * The when is exhaustive over the sealed class, so a new subclass must get a type and a
     * factory here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is ImportFileInfoItem.File -> ImportFileItemType.FILE.ordinal
            is ImportFileInfoItem.Title -> ImportFileItemType.TITLE.ordinal
        }
    }

    fun setData(data: List<ImportFileInfoItem>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseFileImportInfoViewHolder {
        return viewHolderFactory.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(viewHolder: BaseFileImportInfoViewHolder, position: Int) {
        viewHolder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
