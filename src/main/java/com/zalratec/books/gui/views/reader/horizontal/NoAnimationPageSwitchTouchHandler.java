/*
 * Touch handler that switches pages instantly: taps and swipes call the book's navigation methods
 * directly instead of starting an animation.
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

public class NoAnimationPageSwitchTouchHandler extends PageSwitchingByTapTouchHandler {
    public NoAnimationPageSwitchTouchHandler(@NonNull Context context,
                                             @NonNull BookViewer view,
                                             @NonNull ScrollCloser scrollCloser,
                                             @NonNull TouchPoint touchPoint,
                                             float tapXCoeff, float tapYCoeff,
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
        // There is no width check or animation; the book moves to the adjacent page at once.
        book.navigateToNextPage();
    }

    @Override
    public void scrollToPreviousPage(@NonNull Book book) {
        book.navigateToPreviousPage();
    }

    @Override
    public void onSwipeEnd(@NonNull Book book, @NonNull IBookEngine bookEngine,
                           int horizontalDistance, int verticalDistance) {
        // Any non-zero horizontal swipe switches the page, without the 10% threshold the animated
        // handler applies. Rightward goes back unless the read position is 0 or less, and leftward
        // goes forward unless on the last page.
        if (touchPoint.doIt && touchPoint.isSwipingX) {

            if (horizontalDistance != 0) {
                if (horizontalDistance > 0 && (book.getReadPosition() > 0)) {
                    scrollToPreviousPage(book);
                } else if (horizontalDistance < 0 && !book.isOnTheLastPage()) {
                    scrollToNextPage(book);
                }
            }
        }
        // The swipe flag is cleared and a redraw posted whatever the outcome, so a blocked swipe
        // still ends the horizontal-swipe state.
        touchPoint.isSwipingX = false;
        bookViewer.postInvalidate();
    }
}
