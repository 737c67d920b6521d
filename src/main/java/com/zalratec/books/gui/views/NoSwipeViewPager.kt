/*
 * A ViewPager that ignores swipes: both touch handlers return false, so it neither intercepts
 * children's touches nor handles them itself.
 */
package com.zalratec.books.gui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoSwipeViewPager(context: Context, attributeSet: AttributeSet) :
        ViewPager(context, attributeSet) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
