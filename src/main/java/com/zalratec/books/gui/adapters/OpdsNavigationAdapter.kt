/*
 * Backs a RecyclerView list of navigation entries that is filled page by page and kept in an
 * in-memory list. The first page given to onNewPageLoaded replaces the contents, and each later
 * page is appended. Before recreation, onSaveInstanceState stores the list as an array in the
 * large-data repository under one fixed key, and onViewRestored reads it back. Clicks on a row
 * reach onItemClicked through the handler set on each bound holder.
 */
package com.zalratec.books.gui.adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalratec.books.R
import com.zalratec.books.gui.adapters.viewholders.OpdsNavViewHolder
import com.zalratec.books.gui.fragments.ILargeDataSavedStateRepository
import com.zalratec.books.interactors.opdsnav.Navigation

import java.util.ArrayList

class OpdsNavigationAdapter : RecyclerView.Adapter<OpdsNavViewHolder>() {

    companion object {
        private const val ARG_NAV_ITEMS_LIST = "ARG_NAV_ITEMS_LIST"
    }

    private val navigationItems: MutableList<Navigation> = ArrayList()
    var onItemClicked: ((Navigation) -> Unit)? = null

    override fun getItemCount(): Int {
        return navigationItems.size
    }

    fun onNewPageLoaded(data: List<Navigation>, isFirstPage: Boolean) {
        if (isFirstPage) {
            navigationItems.clear()
            navigationItems.addAll(data)
            notifyDataSetChanged()
        } else {
            // The start position is read before addAll; for example, 10 items plus a 5-item page
            // gives notifyItemRangeInserted(10, 5).
            val positionStart = navigationItems.size
            val itemCount = data.size
            navigationItems.addAll(data)
            notifyItemRangeInserted(positionStart, itemCount)
        }
    }

    fun onSaveInstanceState(savedStateRepository: ILargeDataSavedStateRepository) {
        savedStateRepository.saveSerializableData(ARG_NAV_ITEMS_LIST, navigationItems.toTypedArray())
    }

    fun onViewRestored(savedInstanceState: Bundle?, savedStateRepository: ILargeDataSavedStateRepository) {
        // The repository is only read when a Bundle exists, that is, on recreation. A null result
        // there leaves the current items unchanged.
        if (savedInstanceState != null) {
            val navigationItems = savedStateRepository.loadSerializableData(ARG_NAV_ITEMS_LIST)

            if (navigationItems != null) {
                this.navigationItems.clear()
                @Suppress("UNCHECKED_CAST")
                this.navigationItems.addAll(navigationItems as Array<Navigation>)

                notifyDataSetChanged()
            }
        }
    }

    override fun onBindViewHolder(holder: OpdsNavViewHolder, position: Int) {
        // Holders are recycled, so the handler is set again on every bind. It reads onItemClicked
        // at click time, so a callback assigned later still takes effect.
        holder.onItemClick = {
            onItemClicked?.invoke(it)
        }

        holder.bindTo(navigationItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpdsNavViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_opds_navigation, parent, false)

        return OpdsNavViewHolder(view)
    }
}
