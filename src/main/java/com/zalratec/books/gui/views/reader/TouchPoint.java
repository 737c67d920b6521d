package com.zalratec.books.gui.views.reader;

/**
 * A class describing some point of user's gesture. It can be
 * either a thread of gesture something before it's ended, or
 * a full description of gesture.
 */
public class TouchPoint {
    /**
     * start_* is where the gesture began, last_* the latest point, and prevX/prevY the point
     * before it.
     */
    public int start_x;
    public int start_y;
    public int offsetY;
    public boolean isTap;
    public boolean doIt;
    public boolean isLongTap;
    public int last_x;
    public int last_y;
    public int prevX;
    public int prevY;
    public boolean isSwipingY;
    public boolean isSwipingX;
    public boolean isScaling;

    public long startTouchTimestamp;

    public TouchPoint() {
        this.start_x = 0;
        this.start_y = 0;
        this.offsetY = 0;
        this.isTap = true;
        this.doIt = false;
        this.last_x = 0;
        this.last_y = 0;
        this.prevX = 0;
        this.prevY = 0;
        this.isSwipingY = false;
        this.isSwipingX = false;
        this.isScaling = false;
        this.startTouchTimestamp = 0;
    }

    /**
     * Absolute distance from the start. getDistanceX/Y keep the sign.
     */
    public int getDeltaX() {
        return Math.abs(last_x - start_x);
    }

    public int getDeltaY() {
        return Math.abs(last_y - start_y);
    }

    public int getDistanceX() {
        return last_x - start_x;
    }

    public int getDistanceY() {
        return last_y - start_y;
    }

    /**
     * Movement since the previous sample. For example, prevX 40 and last_x 55 give 15.
     */
    public int getLastDeltaX() {
        return last_x - prevX;
    }

    public int getLastDeltaY() {
        return last_y - prevY;
    }

    /**
     * Sets a X coordinate of last point of the thread.
     * @param x A X coordinate of last point of the thread.
     */
    public void setLastX(int x) {
        // prevX must take the old value before last_x is overwritten.
        prevX = last_x;
        last_x = x;
    }

    /**
     * Sets a Y coordinate of last point of the thread.
     * @param y A Y coordinate of last point of the thread.
     */
    public void setLastY(int y) {
        prevY = last_y;
        last_y = y;
    }
}
