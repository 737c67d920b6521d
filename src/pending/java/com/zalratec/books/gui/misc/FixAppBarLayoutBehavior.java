/*
 * AppBarLayout behaviour that stops a non-touch nested scroll once the app bar has reached its
 * edge in the direction of travel. Both the pre-scroll callback, after the default handling, and
 * the override l pass dy to onNestedScrollAtEdge. That method compares the value from t() with 0
 * and with the negative total scroll range.
 */
package com.zalratec.books.gui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import unnamed.NestedScrollingView;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
	@Override
	public final void onNestedPreScroll(final CoordinatorLayout coordinatorLayout,
	                                    final AppBarLayout appBarLayout,
	                                    final View target, final int dx, final int dy,
	                                    final int[] consumed, final int type) {
		super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
		onNestedScrollAtEdge(dy, appBarLayout, target, type);
	}

	@Override
	public final void l(final View child, final View target, final int dx, final int dy,
	                    final int type) {
		onNestedScrollAtEdge(dy, (AppBarLayout) child, target, type);
	}

	public final void onNestedScrollAtEdge(final int dy,
	                                       final AppBarLayout appBarLayout,
	                                       final View target,
	                                       final int type) {
		// only non-touch (fling) scrolls are stopped
		if (type == 1) {
			// t - current offset of the app bar
			final int state = t();
			// stop once the app bar has reached the edge in the scroll direction
			if ((dy < 0 && state == 0) || (dy > 0 && state == -appBarLayout.getTotalScrollRange())) {
				// Example: with a total scroll range of 200, a negative dy stops at offset 0 and a
				// positive dy stops at offset -200. Only targets that are NestedScrollingView can
				// be stopped.
				if (target instanceof NestedScrollingView) {
					((NestedScrollingView) target).stopNestedScroll(1);
				}
			}
		}
	}

	public FixAppBarLayoutBehavior() {
	}

	public FixAppBarLayoutBehavior(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
