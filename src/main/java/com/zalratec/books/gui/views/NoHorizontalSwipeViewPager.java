/*
 * A ViewPager that ignores touch swipes until setEnableSwipe(true); both touch handlers defer to
 * ViewPager only while swipeEnabled is true.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoHorizontalSwipeViewPager extends ViewPager {
    public boolean swipeEnabled = false;

    public NoHorizontalSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
       // While false, super is never called, so the pager neither intercepts nor scrolls, and
       // touches stay with child views.
       return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
       return swipeEnabled && super.onTouchEvent(event);
    }

    public void setEnableSwipe(boolean enabled) {
        swipeEnabled = enabled;
    }
}
