/*
 * RecyclerView adapter for the extension filter list, with a divider row placed before the first
 * font extension. Items are converted once in init and the divider is inserted. Each item's type
 * ordinal serves as the view type, which onCreateViewHolder maps back to a filter or divider
 * layout. Checked state is derived at bind time from a set of selected extensions that toggle
 * callbacks keep up to date.
 */
package com.zalratec.books.gui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItem
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItemConverter
import com.zalratec.books.gui.adapters.filemanager.FileExtensionListItem
import com.zalratec.books.gui.adapters.filemanager.FileExtensionListItemType
import com.zalratec.books.gui.adapters.filemanager.FontDividerFIleExtensionInfoListItem
import com.zalratec.books.gui.adapters.filemanager.OnFilterStateChangedListener
import com.zalratec.books.gui.adapters.viewholders.filemanager.BaseFilterViewHolder
import com.zalratec.books.gui.adapters.viewholders.filemanager.FilterViewHolder
import com.zalratec.books.gui.adapters.viewholders.filemanager.FontDividerViewHolder
import com.zalratec.books.gui.views.ColoredTextRadioButton

class FilterListAdapter(
    filterList: Array<FileExtensionInfo>,
    selectedItemList: Set<FileExtensionInfo>,
    filterStateChangedListener: OnFilterStateChangedListener
) : RecyclerView.Adapter<BaseFilterViewHolder>() {

    private val filterStateListener: OnFilterStateChangedListener
    private val selectedExtensions = HashSet<FileExtensionInfo>()
    /**
     * Rows in display order, including the divider once inserted; getItemCount and all positions
     * index this list.
     */
    private val listItems = mutableListOf<FileExtensionListItem>()
    private val itemConverter: FileExtensionInfoListItemConverter

    init {
        itemConverter = FileExtensionInfoListItemConverter()
        listItems.addAll(itemConverter.convertToListItems(filterList))
        selectedExtensions.addAll(selectedItemList)
        filterStateListener = filterStateChangedListener

        // Must run after listItems is filled, since it scans the converted rows.
        insertFontDividerIfNeeded()
    }

    /**
     * Inserts one divider at the index of the first row holding any font extension, then stops, so
     * at most one divider exists. Example: rows [X, Y, F1, F2], where F1 and F2 contain font
     * extensions, become [X, Y, divider, F1, F2]. With no font extension the list is unchanged.
     * The loop bound is read before insertion, and the method returns right after inserting, so
     * the shifted list is never scanned.
     */
    private fun insertFontDividerIfNeeded() {
        var curListItemIdx = 0
        val listSize: Int = listItems.size

        while (curListItemIdx < listSize) {
            val menuItem = listItems[curListItemIdx]

            // Add font divider to list before font extensions
            for (extensionFilterInfo in menuItem.fileExtensionList) {
                val isFontExtension = FileExtensionInfo.isFontExtension(extensionFilterInfo.stringExtension)

                if (isFontExtension) {
                    listItems.add(
                        curListItemIdx,
                        FontDividerFIleExtensionInfoListItem()
                    )
                    return
                }
            }
            curListItemIdx++
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * The enum ordinal is the view type that onCreateViewHolder compares against.
     */
    override fun getItemViewType(position: Int): Int {
        val listItem: FileExtensionListItem = listItems[position]

        return listItem.fileExtensionType.ordinal
    }

    override fun onBindViewHolder(viewHolder: BaseFilterViewHolder, position: Int) {
        val listItem: FileExtensionListItem = listItems[position]
        var isChecked = false

        // A row is checked if any of its extensions is selected; on toggle the outside listener is
        // told first, then the whole group is added to or removed from the set.
        if (listItem is FileExtensionInfoListItem) {
            for (extensionInfo in listItem.extensionInfoList) {
                isChecked = selectedExtensions.contains(extensionInfo)

                if (isChecked) {
                    break
                }
            }

            viewHolder.bindViewHolder(listItem, isChecked,
                object : ColoredTextRadioButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(checked: Boolean) {
                        filterStateListener.onFilterStateChanged(checked, listItem)
                        if (checked) {
                            selectedExtensions.addAll(listItem.extensionInfoList)
                        } else {
                            selectedExtensions.removeAll(listItem.extensionInfoList)
                        }
                    }
                })
        } else {
            // Divider rows are bound unchecked, with a listener that does nothing.
            viewHolder.bindViewHolder(listItem, isChecked,
                object : ColoredTextRadioButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(checked: Boolean) {}
                })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFilterViewHolder {
        val itemView: View
        val viewHolder: BaseFilterViewHolder

        when {
            viewType == FileExtensionListItemType.FILE.ordinal -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_filter, parent, false)
                viewHolder =
                    FilterViewHolder(itemView)
            }
            viewType == FileExtensionListItemType.FONT_DIVIDER.ordinal -> {
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_font_divider, parent, false)
                viewHolder =
                    FontDividerViewHolder(itemView)
            }
            else -> {
                // Unknown view types fall back to the filter layout.
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_filter, parent, false)
                viewHolder =
                    FilterViewHolder(itemView)
            }
        }

        return viewHolder
    }
}
