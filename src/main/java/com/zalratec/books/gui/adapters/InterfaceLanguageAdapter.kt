/*
 * Spinner adapter listing interface languages, rendering both the closed view and the dropdown
 * rows with one binder. Each row shows the upper-cased language code and its icon, spacers at the
 * list ends, and a divider between rows. The selected position, set through onItemSelected, is
 * highlighted with a background in night mode or with a text color otherwise.
 */
package com.zalratec.books.gui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.books.R
import com.zalratec.books.gui.misc.InterfaceLanguage
import com.zalratec.books.utils.ViewUtils
import java.util.Locale

class InterfaceLanguageAdapter(
    context: Context,
    viewResourceId: Int,
    data: List<InterfaceLanguage>
) : ArrayAdapter<InterfaceLanguage?>(context, viewResourceId, data) {
    private val mLanguages: List<InterfaceLanguage>
    private val mInflater: LayoutInflater
    /**
     * Position highlighted by bindItemView; it is the first language until onItemSelected changes
     * it.
     */
    private var mSelectedPosition = 0

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindItemView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindItemView(position, convertView, parent)
    }

    private fun bindItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        val itemView: View = convertView
            ?: mInflater.inflate(R.layout.list_item_interface_language, parent, false)

        val tvLanguageName: TextView = itemView.findViewById<TextView>(R.id.tvLanguageDescription)!!
        // Indexes the list passed to the constructor, the same one given to the ArrayAdapter
        // superclass.
        val language: InterfaceLanguage = mLanguages[position]

        tvLanguageName.text = language.code.uppercase(Locale.getDefault())

        val ivLanguageIcon = itemView.findViewById<ImageView>(R.id.ivLanguageIcon)!!
        ivLanguageIcon.setImageResource(language.iconRes)

        // Show divider and spaces
        val isFirstElement = position == 0
        val isLastElement = position == mLanguages.size - 1
        // INVISIBLE rather than GONE keeps the divider's space in the last row while hiding it.
        itemView.findViewById<View>(R.id.vBottomDivider)!!
            .visibility = if (isLastElement) View.INVISIBLE else View.VISIBLE

        val resources = context.resources
        val vSpaceAbove: View = itemView.findViewById<View>(R.id.vFirstElementTopSpace)!!
        val vSpaceBelow: View = itemView.findViewById<View>(R.id.vLastElementBottomSpace)!!
        val vSelectionBg: View = itemView.findViewById<View>(R.id.vSelectionBackground)!!
        // Extra spacer views appear only above the first row and below the last; in a list of
        // three, row 0 shows the top space and row 2 the bottom one.
        vSpaceAbove.visibility = if (isFirstElement) View.VISIBLE else View.GONE
        vSpaceBelow.visibility = if (isLastElement) View.VISIBLE else View.GONE
        val isSelectedElement = position == mSelectedPosition

        // Night mode marks the selection with a background color and keeps the text white; day
        // mode keeps the background transparent and marks the selection by text color.
        if (ViewUtils.isNightModeActive(resources)) {
            val bgColorId = if (isSelectedElement) {
                R.color.background_selected_language_night_mode
            } else {
                R.color.transparent
            }

            vSelectionBg.setBackgroundColor(resources.getColor(bgColorId))
            tvLanguageName.setTextColor(resources.getColor(R.color.white_snow))
        } else {
            vSelectionBg.setBackgroundColor(resources.getColor(R.color.transparent))
            tvLanguageName.setTextColor(
                resources.getColor(
                    if (isSelectedElement) {
                        R.color.orange_losos_darker
                    } else {
                        R.color.gray_light_6
                    }
                )
            )
        }

        return itemView
    }

    fun onItemSelected(position: Int) {
        // notifyDataSetChanged rebinds every row so the previous selection loses its highlight.
        mSelectedPosition = position
        notifyDataSetChanged()
    }

    init {
        mLanguages = data
        mInflater = LayoutInflater.from(context)
    }
}
