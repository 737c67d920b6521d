/*
 * A toggle-style button built from an inflated layout. A click anywhere on it flips the checked
 * flag, restyles the label color and the background, and reports the new state to the single
 * registered listener. setChecked only restyles and stores the flag, so the listener hears about
 * user clicks and direct toggle() calls but never about state set from code.
 */
package com.zalratec.books.gui.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zalratec.books.R

class TextRadioButton @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private lateinit var buttonText: TextView
    private lateinit var rootLayoutView: View

    /**
     * Starts unchecked; it is declared above the init block, so it already holds false when
     * initViews applies the first styling.
     */
    private var checked: Boolean = false

    /**
     * Only one listener is held; a second setOnCheckedChangeListener call replaces the first.
     */
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val inflater = LayoutInflater.from(context)
        // Because this is passed as the root, inflate attaches the layout and returns this button
        // itself, so the click handler and background cover the whole control.
        rootLayoutView = inflater.inflate(R.layout.layout_text_radio_button, this)
        rootLayoutView.setOnClickListener { this.toggle() }

        buttonText = rootLayoutView.findViewById(R.id.tvButtonText)

        updateCheckedState(checked)
    }

    /**
     * Applies the look before storing the flag and does not notify the listener, so restoring
     * state in code never echoes back as a change event.
     */
    fun setChecked(checked: Boolean) {
        updateCheckedState(checked)
        this.checked = checked
    }

    fun setText(text: String) {
        buttonText.text = text
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    /**
     * Flips, restyles, then notifies with the new value; e.g. an unchecked button reports true
     * after one click.
     */
    fun toggle() {
        checked = !checked

        updateCheckedState(checked)

        if (onCheckedChangeListener != null)
            onCheckedChangeListener?.onCheckedChanged(checked)
    }

    /**
     * Chooses a matching color and background pair from the flag: the checked state gets the
     * filled rounded shape, the unchecked state the outlined one.
     */
    private fun updateCheckedState(checked: Boolean) {
        val textColorId =
                if (checked)
                    R.color.text_radiobutton_checked_text_color
                else
                    R.color.text_radiobutton_unchecked_text_color
        buttonText.setTextColor(resources.getColor(textColorId))

        val backgroundId =
                if (checked)
                    R.drawable.shape_rounded_corner_rect_extension_radio_button
                else
                    R.drawable.shape_outlined_rounded_corner_rect_extension_radio_button

        rootLayoutView.setBackgroundDrawable(ContextCompat.getDrawable(context, backgroundId))
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(isChecked: Boolean)
    }

}
