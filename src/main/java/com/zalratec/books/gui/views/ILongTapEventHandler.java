package com.zalratec.books.gui.views;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

/**
 * Implementations must accept a null motionEvent. Returning true keeps super.onInterceptTouchEvent
 * from processing the event.
 */
public interface ILongTapEventHandler {
    /**
     * Processes long-tap event and determines it consumption by <code>super.onInterceptTouchEvent</code> behaviour
     * @param motionEvent - touch event
     * @param isConsumed - determines whether event has been already handled. Set it to true if you wish to consume the event
     *
     * @return true if you wish to stop processing event by <code>super.onInterceptTouchEvent</code> behaviour or false - otherwise
     */
    boolean processLongTap(@Nullable MotionEvent motionEvent, boolean isConsumed);
}
