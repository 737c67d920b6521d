/*
 * A plain mutable holder for touch-gesture state: whether a touch is active, a swiping flag, the
 * coordinates of the down and latest move events, per-axis max swipe values, and per-axis
 * direction-change flags. It has no behaviour beyond toString; code that uses it reads and writes
 * the public fields.
 */
package com.zalratec.books.mvp.presenters;

public class TouchGestureHandler {
    public boolean isTouched;
    public boolean isSwiping;

    public float actionDownX;
    public float actionDownY;
    public float actionMoveX;
    public float actionMoveY;

    public float maxSwipeX;
    public float maxSwipeY;

    public boolean isDirectionXChanged;
    public boolean isDirectionYChanged;

    public TouchGestureHandler() {
        isTouched = false;
        // isSwiping starts as true while isTouched starts as false, so a new handler reports
        // swiping before any touch has been recorded.
        isSwiping = true;

        actionDownX = 0;
        actionDownY = 0;
        actionMoveX = 0;
        actionMoveY = 0;

        maxSwipeX = 0;
        maxSwipeY = 0;

        isDirectionXChanged = false;
        isDirectionYChanged = false;
    }

    @Override
    public String toString() {
        return "TouchGestureHandler{" +
                "isTouched=" + isTouched +
                ", isSwiping=" + isSwiping +
                ", actionDownX=" + actionDownX +
                ", actionDownY=" + actionDownY +
                ", actionMoveX=" + actionMoveX +
                ", actionMoveY=" + actionMoveY +
                ", maxSwipeX=" + maxSwipeX +
                ", maxSwipeY=" + maxSwipeY +
                ", isDirectionXChanged=" + isDirectionXChanged +
                ", isDirectionYChanged=" + isDirectionYChanged +
                '}';
    }
}
