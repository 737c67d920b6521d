/*
 * A GridView that, when its height is wrap_content, measures against a near-unlimited height so it
 * sizes itself to all its rows.
 */
package com.zalratec.books.gui.fragments.filemanager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

class FullyDisplayedGridView : GridView {

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

	// With a wrap_content height the grid is measured tall enough to show all rows
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, when (layoutParams.height) {
			ViewGroup.LayoutParams.WRAP_CONTENT -> {
				// Shifting right by two keeps the size within the 30 bits a MeasureSpec allows,
				// because the top two bits hold the mode.
				View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
			}

			else -> {
				// Any other height passes the parent's spec through unchanged.
				heightMeasureSpec
			}
		})
	}
}
