/*
 * Moves a row's main view sideways over menus that lie beneath it. ViewDragHelper performs the
 * drags and settle animations, and a GestureDetector feeds SwipeGestureListener. mainOffset is the
 * state the parts share: the drag callback updates it, onLayout reapplies it, moveTo sets it for
 * open and close, and the release handler picks its target from it. Inside this class only
 * setState writes state, and it notifies the listener only of real changes.
 */
package com.zalratec.books.gui.views.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.zalratec.books.R;

import unnamed.SwipeGestureListener;

/**
 * A list row whose main view (the last child) can be dragged sideways to reveal a menu under it:
 * the child with id leftMenuLayout on the left, the one with id rightMenuLayout on the right.
 * The drag edge picks which of the two may be revealed (1 left, 2 right, both by default).
 */
public class SwipeRevealLayout extends FrameLayout {
    /**
     * Bit flags: DRAG_EDGE_LEFT | DRAG_EDGE_RIGHT = 3 allows both sides, and allowsLeft and
     * allowsRight each test a single bit.
     */
    public static final int DRAG_EDGE_LEFT = 1;
    public static final int DRAG_EDGE_RIGHT = 2;

    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    /** Told of every state change; ViewBinderHelper keeps the rows' states with it. */
    interface StateChangeListener {
        void onStateChanged(SwipeRevealLayout layout, int state);
    }

    public int state = STATE_CLOSE;
    /** Set by the gesture listener while a scroll or fling is under way. */
    public boolean isScrolling;
    /** Offset in px past which a scroll belongs to this row and not to the list. */
    public int dragThreshold;

    StateChangeListener stateChangeListener;

    private final ViewDragHelper dragHelper;
    private final GestureDetector gestureDetector;
    private int dragEdge = DRAG_EDGE_LEFT | DRAG_EDGE_RIGHT;
    private boolean dragLocked;
    private View mainView;
    private View leftMenu;
    private View rightMenu;
    /**
     * The main view's left edge as the layout pass placed it; all offsets and clamp bounds are
     * measured from here.
     */
    private int mainClosedLeft;
    /** Current offset of the main view from its closed place: > 0 shows the left menu. */
    private int mainOffset;

    public SwipeRevealLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
        // About one dp in px, rounded: a density of 2.75 gives (int) 3.25 = 3.
        dragThreshold = (int) (context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Distance of the main view from its closed place, whichever side is open. A closed left of 0
     * and a current left of -120 give 120; the result is 0 before the first layout.
     */
    public static int getLayoutOffset(SwipeRevealLayout layout) {
        return layout.mainView == null ? 0 : Math.abs(layout.mainView.getLeft() - layout.mainClosedLeft);
    }

    public void setDragEdge(int dragEdge) {
        this.dragEdge = dragEdge;
    }

    /**
     * Locks or unlocks the drag. With abortDrag, a drag or settle under way stops where it is.
     */
    public void setLockDrag(boolean locked, boolean abortDrag) {
        dragLocked = locked;
        // Without abortDrag, a settle already running is left to finish. While locked, touches go
        // to FrameLayout and tryCaptureView refuses the view.
        if (locked && abortDrag) {
            dragHelper.abort();
        }
    }

    public boolean isOpened() {
        return state == STATE_OPEN;
    }

    public void open(boolean animate) {
        // The left menu wins when both sides are allowed. If the chosen menu has width 0, for
        // example before it is laid out, target is 0 and nothing opens.
        int target = allowsLeft() ? widthOf(leftMenu) : allowsRight() ? -widthOf(rightMenu) : 0;
        if (mainView == null || target == 0) {
            return;
        }
        moveTo(target, animate, STATE_OPENING, STATE_OPEN);
    }

    public void close(boolean animate) {
        if (mainView == null) {
            setState(STATE_CLOSE);
            return;
        }
        moveTo(0, animate, STATE_CLOSING, STATE_CLOSE);
    }

    private void moveTo(int offset, boolean animate, int movingState, int endState) {
        if (animate) {
            setState(movingState);
            // smoothSlideViewTo returns false when the view already sits at the target; then the
            // end state is set at once.
            if (dragHelper.smoothSlideViewTo(mainView, mainClosedLeft + offset, mainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                setState(endState);
            }
        } else {
            // abort comes first and ends a running settle, which may itself move the view and
            // report idle. The jump and the final setState below then override that.
            dragHelper.abort();
            // Shifts by the difference to the target: a closed left of 0, a current left of 40 and
            // an offset of 120 give a shift of 80. mainOffset is set by hand here.
            mainView.offsetLeftAndRight(mainClosedLeft + offset - mainView.getLeft());
            mainOffset = offset;
            showMenuFor(offset);
            setState(endState);
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(this, newState);
            }
        }
    }

    private boolean allowsLeft() {
        // Needs both the menu child and the edge bit: with dragEdge 2, 2 & 1 = 0, so the left menu
        // stays closed.
        return leftMenu != null && (dragEdge & DRAG_EDGE_LEFT) != 0;
    }

    private boolean allowsRight() {
        return rightMenu != null && (dragEdge & DRAG_EDGE_RIGHT) != 0;
    }

    /** The two menus lie in the same place under the main view: the one on the side it uncovers hides the other. */
    private void showMenuFor(int offset) {
        // At offset 0 both menus are visible but covered; an offset of 50 hides the right menu,
        // and -50 hides the left.
        if (leftMenu != null) leftMenu.setVisibility(offset < 0 ? INVISIBLE : VISIBLE);
        if (rightMenu != null) rightMenu.setVisibility(offset > 0 ? INVISIBLE : VISIBLE);
    }

    private static int widthOf(View view) {
        return view == null ? 0 : view.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        leftMenu = null;
        rightMenu = null;
        // The last child is drawn on top in a FrameLayout, so it is the main view; the loop below
        // stops before it.
        mainView = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.leftMenuLayout) {
                leftMenu = child;
            } else if (child.getId() == R.id.rightMenuLayout) {
                rightMenu = child;
            }
        }
        if (mainView != null) {
            // The layout pass puts the main view back in place; an open row stays open.
            mainClosedLeft = mainView.getLeft();
            mainView.offsetLeftAndRight(mainOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragLocked || mainView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // The detector sees intercept events too, so a scroll can be noticed before the helper
        // captures the view.
        gestureDetector.onTouchEvent(ev);
        return dragHelper.shouldInterceptTouchEvent(ev)
                || dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragLocked || mainView == null) {
            return super.onTouchEvent(ev);
        }
        gestureDetector.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && !isScrolling) {
            // A tap on the row itself still reaches its click listener.
            super.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return !dragLocked && child == mainView && (allowsLeft() || allowsRight());
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return widthOf(leftMenu) + widthOf(rightMenu);
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Example: with a closed left of 0, an allowed right menu 200 wide and the left menu
            // not allowed, the bounds are -200..0. A left of -250 becomes -200, and 30 becomes 0.
            int min = mainClosedLeft - (allowsRight() ? widthOf(rightMenu) : 0);
            int max = mainClosedLeft + (allowsLeft() ? widthOf(leftMenu) : 0);
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            cancelLongPress();
            setPressed(false);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mainOffset = left - mainClosedLeft;
            showMenuFor(mainOffset);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            float minFling = dragHelper.getMinVelocity();
            int target = 0;
            if (mainOffset > 0) {
                int width = widthOf(leftMenu);
                // Example with a left menu 200 wide: a slow release at 120 passes half (100) and
                // opens, while one at 80 closes. A fast fling right opens and a fast fling left
                // closes from anywhere.
                if (xvel > minFling || (xvel > -minFling && mainOffset > width / 2)) {
                    target = width;
                }
            } else if (mainOffset < 0) {
                int width = widthOf(rightMenu);
                if (xvel < -minFling || (xvel < minFling && -mainOffset > width / 2)) {
                    target = -width;
                }
            }
            setState(target == 0 ? STATE_CLOSING : STATE_OPENING);
            // If the view is already at the target, settleCapturedViewAt returns false and the end
            // state is set at once.
            if (dragHelper.settleCapturedViewAt(mainClosedLeft + target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            } else {
                setState(target == 0 ? STATE_CLOSE : STATE_OPEN);
            }
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setState(STATE_DRAGGING);
            } else if (dragState == ViewDragHelper.STATE_IDLE) {
                // Any offset other than 0 counts as open when the helper goes idle.
                setState(mainOffset == 0 ? STATE_CLOSE : STATE_OPEN);
            }
        }
    }
}
