/*
 * ViewPager that takes over a touch gesture once its horizontal travel passes the system touch
 * slop, so its children stop receiving that gesture. It records the down position, marks a drag
 * after a large enough move, and keeps intercepting until an up or cancel resets the state. Every
 * other case falls through to the ViewPager's own interception.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalratec.books.gui.views.ITouchSensitiveViewGroup.ITouchConsumeDelegate;

public class HorizontalSwipeConsumingViewPager extends ViewPager {
	public       float   touchDownX;
	/**
	 * Scaled slop from ViewConfiguration, read once at construction.
	 */
	public final int     touchSlop;
	public       boolean isDragging;

	public HorizontalSwipeConsumingViewPager(
			final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public final boolean onInterceptTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) {
			if (action != MotionEvent.ACTION_DOWN) {
				if (action == MotionEvent.ACTION_MOVE) {
					if (isDragging) {
						return true;
					}
					// Only horizontal distance counts. Example: with slop 16 and a down at x 100,
					// a move to 117 gives |round(-17)| = 17 > 16 and starts the drag, while a move
					// to 116 does not.
					if (Math.abs(Math.round(touchDownX - event.getX())) > touchSlop) {
						isDragging = true;
						return true;
					}
				}
			} else {
				touchDownX = event.getX();
				isDragging = false;
			}
		} else {
			isDragging = false;
			touchDownX = 0f;
		}
		return super
				.onInterceptTouchEvent(event);
	}

	public void setIsTouchConsumedDelegate(final ITouchConsumeDelegate delegate) {
	}
}
