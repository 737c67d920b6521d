/*
 * A toggle button built from an inflated layout. A click flips the state, repaints it and then
 * notifies the listener. The unchecked state is drawn outlined. When a checked color is set, that
 * color fills the text background; otherwise two rounded drawables swap on the root view.
 */
package com.zalratec.books.gui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zalratec.books.R
import androidx.appcompat.content.res.AppCompatResources

class ColoredTextRadioButton : RoundedCornersConstraintLayout {

    private var checked: Boolean = false

    /**
     * A color resource id, not an ARGB value; when it is non-null, the drawable background swap
     * below is skipped.
     */
    private var checkedColor: Int? = null

    private lateinit var buttonText: TextView
    private lateinit var rootLayoutView: View
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * This two-argument form is the one XML inflation calls; it passes 0 as defStyleAttr.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr) {
        initView(context)
    }

    fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)

        // Inflating with this as root attaches the layout and returns this view, so the click
        // listener covers the whole control.
        rootLayoutView = inflater.inflate(R.layout.layout_text_radio_button, this)
        rootLayoutView.setOnClickListener {
            // The state flips before the notification, so the listener receives the new value.
            setChecked(!checked)
            onCheckedChangeListener?.onCheckedChanged(checked)
        }
        buttonText = rootLayoutView.findViewById(R.id.tvButtonText)!!

        updateCheckedAppearance(checked)
    }

    /**
     * This path does not notify the listener; only clicks do.
     */
    fun setChecked(isChecked: Boolean) {
        updateCheckedAppearance(isChecked)
        checked = isChecked
    }

    private fun updateCheckedAppearance(isChecked: Boolean) {
        val textColorValue =
                if (isChecked)
                    R.color.text_radiobutton_checked_text_color
                else
                    R.color.text_radiobutton_unchecked_text_color

        buttonText.setTextColor(resources.getColor(textColorValue))

        // The color branch and the drawable branch below are exclusive, chosen by whether
        // checkedColor is set.
        checkedColor?.let {
            buttonText.setBackgroundColor(
                    resources.getColor(
                            if (isChecked) it else R.color.transparent))
        }

        if (checkedColor == null) {
            val backgroundValue =
                    if (isChecked)
                        R.drawable.shape_rounded_corner_rect_extension_radio_button
                    else
                        R.drawable.shape_outlined_rounded_corner_rect_extension_radio_button

            rootLayoutView.setBackgroundDrawable(AppCompatResources.getDrawable(context, backgroundValue))
        }

        // The unchecked state is drawn outlined
        drawStroke = !isChecked
    }

    /**
     * The view is not repainted here; the color applies from the next setChecked call or click.
     */
    fun setCheckedColor(colorValue: Int) {
        checkedColor = colorValue
    }

    fun setText(textValue: String) {
        buttonText.text = textValue
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        onCheckedChangeListener = listener
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(checked: Boolean)
    }

}
