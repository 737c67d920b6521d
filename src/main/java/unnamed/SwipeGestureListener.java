/*
 * Tracks gesture state for a SwipeRevealLayout. A new touch clears the layout's scrolling flag and
 * this listener's threshold flag, while flings and scrolls set the scrolling flag. During a scroll
 * with an attached parent, the parent is told not to intercept the touch stream.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout;

/**
    GestureListener sub-class
 */

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    /**
     * thresholdReached latches true for the rest of the gesture once the layout offset reaches
     * dragThreshold, and only onDown clears it.
     */
    public final SwipeRevealLayout layout; public boolean thresholdReached = false;

    public SwipeGestureListener(SwipeRevealLayout layout) {
        super();
        this.layout = layout;
    }

    @Override public final boolean onDown(MotionEvent e) {
        layout.isScrolling = false;
        thresholdReached = false;
        return true;
    }

    @Override public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        layout.isScrolling = true;
        return false;
    }

    @Override public final boolean onScroll(MotionEvent downEvent, MotionEvent e2, float distanceX, float distanceY) {
        layout.isScrolling = true;
        if (layout.getParent() != null) {
            if (!thresholdReached) {
                // Checked only while not yet latched, so later scrolls below the threshold do not
                // reset the flag.
                if (SwipeRevealLayout.getLayoutOffset(layout) >= layout.dragThreshold)
                    thresholdReached = true;
            }
            // keep the parent from intercepting the swipe
            layout.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }



}
