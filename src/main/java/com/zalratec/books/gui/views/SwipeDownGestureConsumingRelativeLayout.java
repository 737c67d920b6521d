/*
 * RelativeLayout that takes over a touch gesture from its children once it becomes a clear
 * downward swipe, and otherwise lets every event through to them. onInterceptTouchEvent records
 * the down point, measures each move against it and resets on up or cancel.
 */
package com.zalratec.books.gui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class SwipeDownGestureConsumingRelativeLayout extends RelativeLayout {
    public final int touchSlop;
    public float downY = 0;
    public float downX = 0;
    public boolean swiping;

    public SwipeDownGestureConsumingRelativeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDownGestureConsumingRelativeLayout(final Context context, final AttributeSet attrs,
                                                   final int defStyle) {
        super(context, attrs, defStyle);
        // The system slop is tripled, so a downward drag must travel further than usual before it
        // counts. For example, a scaled slop of 8 px gives 24 px.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping) {
                    return true;
                }
                final int yDiff = Math.round(ev.getY() - downY);
                final int xDiff = Math.abs(Math.round(ev.getX() - downX));

                // intercept a downward swipe that is mostly vertical and beyond the slop
                if (yDiff > 0 && yDiff > touchSlop && yDiff > xDiff) {
                    // Once true is returned, the framework sends the children ACTION_CANCEL and
                    // routes the rest of the gesture to this layout's own onTouchEvent. With a
                    // slop of 24: dy 30 and dx 10 is taken, while dy 30 and dx 40, or dy 20, is
                    // left to the children.
                    swiping = true;
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                swiping = false;
                downY = 0;
                downX = 0;
                break;
        }
        // Return false so that child views still receive
        // MOVE/UP events (clicks, swipes, etc)
        return false;
    }
}
