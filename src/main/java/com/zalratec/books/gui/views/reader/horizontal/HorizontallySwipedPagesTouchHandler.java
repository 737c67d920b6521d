/*
 * Touch handler for swipe reading that turns taps and finished horizontal swipes into animated
 * page switches. Each switch goes through the inherited startAnimatedPageSwitchIfAllowed. It
 * passes a start offset, a target delta, a state code, and a direction flag that is true for
 * next-page moves.
 */
package com.zalratec.books.gui.views.reader.horizontal;

import android.content.Context;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.ScrollCloser;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.pdf.engine.IBookEngine;

public class HorizontallySwipedPagesTouchHandler extends PageSwitchingByTapTouchHandler {

    public HorizontallySwipedPagesTouchHandler(
        @NonNull Context context,
        @NonNull BookViewer view,
        @NonNull ScrollCloser scrollCloser,
        @NonNull TouchPoint touchPoint,
        float tapXCoeff,
        float tapYCoeff,
        @Nullable ICompletionEventListener zoomListener,
        @Nullable BookViewer.OnAcrossSwipeListener acrossSwipeListener,
        @Nullable ScaleGestureDetector scaleGestureDetector) {
        super(
            context,
            view, scrollCloser, touchPoint,
            tapXCoeff, tapYCoeff,
            zoomListener,
            acrossSwipeListener,
            scaleGestureDetector);
    }

    @Override
    public void scrollToNextPage(@NonNull Book book) {
        // Nothing starts while the view has no width. A next-page switch runs from the full width
        // to 0 with state -2. The previous-page switch below runs from 0 to the width with state
        // -1.
        if (bookViewer.getWidth() > 0) {
            startAnimatedPageSwitchIfAllowed(book, scrollCloser, bookViewer.getWidth(), 0, -2,
                true);
        }
    }

    @Override
    public void scrollToPreviousPage(@NonNull Book book) {
        if (bookViewer.getWidth() > 0) {
            startAnimatedPageSwitchIfAllowed(book, scrollCloser, 0, bookViewer.getWidth(), -1,
                false);
        }
    }

    @Override
    public void onSwipeEnd(@NonNull Book book, @NonNull IBookEngine bookEngine, int horizontalDistance,
                           int verticalDistance) {
        // Only a swipe the touch point marks as active and horizontal is settled, and a zero
        // distance is ignored. In every case isSwipingX is cleared afterwards and a redraw
        // requested, so the drawer stops treating the gesture as live.
        if (touchPoint.doIt && touchPoint.isSwipingX) {
            if (horizontalDistance != 0) {
                int swipableAreaWidth = bookViewer.getWidth();

                // Rightward swipes go back only when the read position is past 0. On a 1000 px
                // view the threshold is 100 px. A 150 px swipe animates to the previous page with
                // state -1 and delta 1000, while an 80 px swipe uses state -3 with delta 0.
                if (horizontalDistance > 0 && (book.getReadPosition() > 0)) {
                    int newSpace = horizontalDistance;
                    int newState;
                    int maxDelta = 0;

                    // A long enough swipe switches the page, a short one returns it back
                    if (Math.abs(horizontalDistance) > swipableAreaWidth * 0.1f) {
                        newState = -1;
                        maxDelta = swipableAreaWidth;
                    } else {
                        newState = -3;
                    }

                    startAnimatedPageSwitchIfAllowed(book, scrollCloser, newSpace, maxDelta, newState, false);
                } else if (horizontalDistance < 0 && !book.isOnTheLastPage()) {
                    // Leftward swipes are blocked on the last page and start from the distance
                    // plus the width. -150 gives 850 with state -2 and delta 0, while -80 gives
                    // 920 with state -3 and delta 1000.
                    int newSpace = horizontalDistance + swipableAreaWidth;
                    int newState;
                    int maxDelta = 0;

                    if (Math.abs(horizontalDistance) > swipableAreaWidth * 0.1f) {
                        newState = -2;
                    } else {
                        maxDelta = swipableAreaWidth;
                        newState = -3;
                    }

                    startAnimatedPageSwitchIfAllowed(book, scrollCloser, newSpace, maxDelta, newState, true);
                }
            }
        }
        touchPoint.isSwipingX = false;
        bookViewer.postInvalidate();
    }
}
