/*
 * Scroll view that, once a delegate is set, stops intercepting touches on a nested image while
 * that image is fully on screen, so the image receives them. The delegate is cast to
 * DonateFragment, and its scrollRoot and catImage views supply the geometry. Without a delegate,
 * the plain ScrollView behaviour applies.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.zalratec.books.gui.fragments.DonateFragment;

import unnamed.TouchInterceptDelegate;

public class InterceptionDelegatingScrollView extends ScrollView {
	public TouchInterceptDelegate touchInterceptDelegate;

	public InterceptionDelegatingScrollView(final Context context,
	                                        @Nullable final AttributeSet attrs,
	                                        final int defStyle) {
		super(context, attrs, defStyle);
	}

	public InterceptionDelegatingScrollView(final Context context,
	                                        @Nullable final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean onInterceptTouchEvent(final MotionEvent ev) {
		final boolean interceptDisabled;
		if (touchInterceptDelegate == null) {
			// if there's no delegate set - do the default stuff
			interceptDisabled = super.onInterceptTouchEvent(ev);
		} else {
			// The delegate has to be a DonateFragment; any other TouchInterceptDelegate fails this
			// cast.
			final DonateFragment fragment = (DonateFragment) touchInterceptDelegate;
			boolean shouldIntercept = true;
			if (ev != null && fragment.scrollRoot != null && fragment.catImage != null) {
				final View nestedView = fragment.catImage;
				// Converts the touch y to content coordinates by adding the scroll offset, while x
				// is compared as it is. Example: a touch at y 100 with scrollY 300 tests 400
				// against the image's top and bottom.
				final float y = ev.getY() + fragment.scrollRoot.getScrollY();
				if (nestedView.getTop() < y
						&& y < nestedView.getHeight() + nestedView.getTop()
						&& nestedView.getLeft() < ev.getX()
						&& ev.getX() < nestedView.getWidth() + nestedView.getLeft()) {
					// touches on the nested view are left to it while it is fully visible
					final boolean fullyVisible = nestedView.getTop() + nestedView.getHeight()
							<= fragment.scrollRoot.getScrollY() + fragment.scrollRoot.getHeight();
					// Example: image top 1000, height 200, scrollY 500 and view height 800 give
					// 1200 <= 1300, so the image is fully visible and is not intercepted.
					shouldIntercept = !fullyVisible;
				}
			}
			// When the touch is on a fully visible image, false is returned without calling super;
			// otherwise ScrollView makes the decision.
			interceptDisabled = shouldIntercept && super.onInterceptTouchEvent(ev);
		}
		return interceptDisabled;
	}

	public void setTouchEventInterceptDelegate(final TouchInterceptDelegate delegate) {
		touchInterceptDelegate = delegate;
	}
}
