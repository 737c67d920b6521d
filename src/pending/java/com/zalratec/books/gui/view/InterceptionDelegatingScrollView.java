/*
 * A scroll view whose interception of child touch events can be vetoed per event by an optional
 * delegate; with no delegate it behaves as a plain scroll view.
 */
package com.zalratec.books.gui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Interception delegating scroll view.
 */
public class InterceptionDelegatingScrollView extends ScrollView {

	/**
	 * Returning false keeps the event with the child views instead of letting the scroll view take
	 * over the gesture.
	 */
	public interface ITouchEventInterceptDelegate {
		boolean allowInterceptTouchEvent(MotionEvent ev);
	}

	private ITouchEventInterceptDelegate touchEventInterceptDelegate;

	public InterceptionDelegatingScrollView(Context context) {
		super(context);
	}

	public InterceptionDelegatingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptionDelegatingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InterceptionDelegatingScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    if (touchEventInterceptDelegate == null) {
	        return super.onInterceptTouchEvent(ev);
        }

		// The order matters: when the delegate refuses, the superclass is not consulted for that
		// event at all, so it neither intercepts nor sees it; when the delegate allows, the normal
		// scrolling decision still applies.
		return touchEventInterceptDelegate.allowInterceptTouchEvent(ev) && super.onInterceptTouchEvent(ev);
	}

	/**
	 * Passing null restores default interception.
	 */
	public void setTouchEventInterceptDelegate(@Nullable ITouchEventInterceptDelegate touchEventInterceptDelegate) {
		this.touchEventInterceptDelegate = touchEventInterceptDelegate;
	}

}
