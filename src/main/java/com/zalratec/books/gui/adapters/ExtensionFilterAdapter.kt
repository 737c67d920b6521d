/*
 * ArrayAdapter that shows file-extension filters as colored toggle buttons and remembers which
 * extensions are selected. The constructor groups extensions into list items through the converter
 * and seeds the selection set. getView derives each row's checked state from that set. Toggling a
 * row reports to the outside listener and then adds or removes all of that row's extensions.
 */
package com.zalratec.books.gui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItem
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItemConverter
import com.zalratec.books.gui.adapters.filemanager.FileExtensionListItem
import com.zalratec.books.gui.adapters.filemanager.OnFilterStateChangedListener
import com.zalratec.books.gui.views.ColoredTextRadioButton

class ExtensionFilterAdapter(
    filterList: Array<FileExtensionInfo>,
    selectedItemList: Set<FileExtensionInfo>,
    filterStateChangedListener: OnFilterStateChangedListener,
    context: Context
) : ArrayAdapter<FileExtensionListItem?>(context, -1) {

    /**
     * Selection is kept per extension rather than per row, so a row's state is derived from its
     * whole group.
     */
    private val selectedExtensions = HashSet<FileExtensionInfo>()
    private val itemConverter: FileExtensionInfoListItemConverter
    private val filterStateListener: OnFilterStateChangedListener

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var itemView = convertView

        if (convertView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_filter, parent, false)
        }

        val filterItem = getItem(position)

        if (filterItem != null) {
            val extensionInfoListItem = filterItem as FileExtensionInfoListItem
            var isChecked = false

            // A row counts as checked if any one of its extensions is selected; for example, a row
            // with extensions A and B is checked when only B is in the set.
            for (extensionInfo in extensionInfoListItem.extensionInfoList) {
                isChecked = selectedExtensions.contains(extensionInfo)

                if (isChecked) {
                    break
                }
            }

            // Filter state changed
            val checkedChangeListener: ColoredTextRadioButton.OnCheckedChangeListener =
                object : ColoredTextRadioButton.OnCheckedChangeListener {
                    // The outside listener is told before the local set changes; the whole group
                    // is added or removed so that rebinding the row later shows the same state.
                    override fun onCheckedChanged(checked: Boolean) {
                        filterStateListener.onFilterStateChanged(checked, extensionInfoListItem)
                        if (checked) {
                            selectedExtensions.addAll(extensionInfoListItem.extensionInfoList)
                        } else {
                            selectedExtensions.removeAll(extensionInfoListItem.extensionInfoList)
                        }
                    }
                }

            val filterButton: ColoredTextRadioButton = itemView!!.findViewById(R.id.trbFilterButton)!!
            // Color and label come from the first extension of the group.
            val extensionInfo: FileExtensionInfo = extensionInfoListItem.extensionInfoList[0]
            filterButton.setCheckedColor(extensionInfo.colorRes)
            filterButton.setText(extensionInfo.extensionDescription)
            filterButton.setChecked(isChecked)
            filterButton.setOnCheckedChangeListener(checkedChangeListener)
        }

        return itemView!!
    }

    /**
     * Runs after the property initializers above, so selectedExtensions already exists when it is
     * filled.
     */
    init {
        itemConverter = FileExtensionInfoListItemConverter()
        addAll(itemConverter.convertToListItems(filterList))
        selectedExtensions.addAll(selectedItemList)
        filterStateListener = filterStateChangedListener
    }
}
