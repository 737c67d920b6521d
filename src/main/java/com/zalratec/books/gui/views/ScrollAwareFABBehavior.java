/*
 * CoordinatorLayout behavior that hides a floating action button during large vertical scrolls or
 * fast vertical flings of a nested scrolling child. It shows the button again when that nested
 * scroll stops. The layout calls onStartNestedScroll first, and the button gets the scroll, fling
 * and stop callbacks for that gesture only when it returns true.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    // Constructor needed for inflation from xml
    public ScrollAwareFABBehavior(final Context context, final AttributeSet attrs) {
    }

    /**
     * The test is an equality check, not a bit mask, so a scroll reported on both axes at once is
     * not followed.
     */
    @Override
    public final boolean onStartNestedScroll(
            final CoordinatorLayout coordinatorLayout,
            final FloatingActionButton child,
            final View directTargetChild, final View target, final int axes,
            final int type) {
        // Ensure we react to vertical scrolling
        return axes == View.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public final void onNestedScroll(
            final CoordinatorLayout coordinatorLayout, final FloatingActionButton child,
            final View target, final int dxConsumed, final int dyConsumed,
            final int dxUnconsumed, final int dyUnconsumed, final int type, final int[] consumed) {
        // The 100 px threshold applies to the distance consumed in each single callback, not to a
        // running total, so slow scrolling in small steps never hides the button.
        final FloatingActionButton button = (FloatingActionButton) child;

        // Hide the FAB if we have scroll on view by more than 100 pixels
        if (Math.abs(dyConsumed) > 100) {
            button.hide(null);
        }
    }

    @Override
    public final boolean onNestedPreFling(
            final CoordinatorLayout coordinatorLayout, final FloatingActionButton child,
            final View target, final float velocityX, final float velocityY) {
        final FloatingActionButton button = (FloatingActionButton) child;

        // Hide the FAB on a fast nested fling
        if (Math.abs(velocityY) > 3000) {
            button.hide(null);
        }

        // Returning false leaves the fling unconsumed, so the scrolling child still flings.
        return false;
    }

    @Override
    public final void onStopNestedScroll(
            final CoordinatorLayout coordinatorLayout,
            final FloatingActionButton child,
            final View target, final int type) {
        ((FloatingActionButton) child).show(null);
    }
}
