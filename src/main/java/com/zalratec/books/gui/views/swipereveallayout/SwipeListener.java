/*
 * Callbacks a SwipeRevealLayout uses to report opening, closing, slide progress and touch release.
 */
package com.zalratec.books.gui.views.swipereveallayout;

public interface SwipeListener {
    void onOpened(SwipeRevealLayout view, int direction);
    void onClosed(SwipeRevealLayout view);
    void onSlide(SwipeRevealLayout view, float slideOffset);
    void onTouchUp(boolean open);
}
