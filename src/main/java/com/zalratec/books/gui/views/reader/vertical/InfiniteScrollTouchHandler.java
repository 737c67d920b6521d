/*
 * Drives a continuously scrolling vertical reader. Taps never turn pages; vertical swipes and
 * scroll calls are turned into a scroll shift by the book engine and animated through the
 * ScrollCloser. When a swipe ends, the drag direction picks a backward or forward scroll, and a
 * quick long flick scrolls a cached distance instead of the drag length. The animation duration
 * shrinks linearly as the shift grows. During text selection, a touch near the top or bottom tenth
 * of the visible content auto-scrolls so the selection can grow past the screen.
 */
package com.zalratec.books.gui.views.reader.vertical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlIntHolder;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.OnPageTouchEventHandler;
import com.zalratec.books.gui.views.reader.ScrollCloser;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.pdf.engine.IBookEngine;

public class InfiniteScrollTouchHandler extends OnPageTouchEventHandler {
    /**
     * Scroll distance used for a fast swipe. Set to the visible content height on first use.
     */
    public int cachedSwipeDistance = 0;
    /**
     * Slope of the linear scroll duration formula. See also the "scrollSpeedOffset" field.
     */
    public float scrollSpeedScale = 0;
    /**
     * Offset of the linear scroll duration formula. See also "scrollSpeedScale" field.
     */
    public float scrollSpeedOffset = 0;
    /**
     * Minimum vertical travel in pixels for a swipe: three times the inherited dpiMultiplex.
     */
    public final int swipeThresholdPx;
    /**
     * Distance requested from the engine for each forward auto-scroll during selection; one
     * dpiMultiplex.
     */
    public final int selectionStepPx;

    public InfiniteScrollTouchHandler(@NonNull Context context,
                                      @NonNull BookViewer bookViewer,
                                      @NonNull ScrollCloser scrollCloser,
                                      @NonNull TouchPoint touchPoint,
                                      @Nullable ICompletionEventListener completionEventListener,
                                      @Nullable ScaleGestureDetector scaleGestureDetector,
                                      @Nullable BookViewer.OnAcrossSwipeListener onAcrossSwipeListener) {
        super(context, bookViewer, scrollCloser, touchPoint,
                completionEventListener, onAcrossSwipeListener, scaleGestureDetector);
        this.swipeThresholdPx = 3 * dpiMultiplex;
        this.selectionStepPx = dpiMultiplex * 1;
    }

    @Override
    public boolean isInAutoScrollingState() {
        return scrollCloser.isWorking();
    }

    public final boolean startScrollAnimation(int savedFirstScreenOffset, int headerHeight, int nextPageStart,
                                              boolean isForwardScroll, int scrollDuration) {
        // Returns true only when an animation actually started; the selection handler stores this
        // as its selecting-scroll state.
        if (bookViewer.getHeight() > 0 && !scrollCloser.isWorking()) {
            scrollCloser.start(
                    isForwardScroll,
                    savedFirstScreenOffset,
                    headerHeight,
                    bookViewer.getHeight(),
                    nextPageStart,
                    scrollDuration);
            return true;
        }
        return false;
    }

    @Override
    public synchronized void onSwipeEnd(@NonNull Book book,
                                        @NonNull IBookEngine bookEngine,
                                        int fullX, int fullY) {
        // Uses the visible content height, unlike scrollToNextPage and scrollToPreviousPage, which
        // use the full viewer height.
        int screenHeight = bookViewer.getVisibleContentHeight();
        if (touchPoint.doIt && touchPoint.isSwipingY && fullY != 0 && screenHeight > 0) {
            // The duration line is fitted once from the first usable height and kept while both
            // values are non-zero. A shift of h/2 gives 300 ms and a shift of h gives 200 ms; for
            // h 2000 the scale is -0.1 and the offset 400.
            if (scrollSpeedScale == 0 || scrollSpeedOffset == 0) {
                scrollSpeedScale = 100f / (screenHeight / 2f - screenHeight);
                scrollSpeedOffset = 200f - (scrollSpeedScale * screenHeight);
            }
            long dt = System.currentTimeMillis() - touchPoint.startTouchTimestamp;
            // A fast and long swipe scrolls by the cached swipe distance instead of the swipe length
            int swipeInAddition = 0;
            // Needs under 300 ms since touch down and at least 50 px of travel; in selection mode
            // the drag length is always used.
            if (!isInSelectingMode() && (dt < 300) && (Math.abs(fullY) >= 50)) {
                if (cachedSwipeDistance == 0)
                    cachedSwipeDistance = screenHeight;
                swipeInAddition = cachedSwipeDistance;
            }

            // After getScrollShift, headerHeight is read back as the scroll shift and
            // savedFirstScreenOffset as the next start position.
            AlIntHolder savedFirstScreenOffset = new AlIntHolder(0);
            AlIntHolder headerHeight = new AlIntHolder(screenHeight);

            // A finger that ended lower than it started drags content down, so this scrolls
            // backward; nothing happens at read position 0.
            if (touchPoint.last_y > touchPoint.start_y) {
                if (book.getReadPosition() != 0) {
                    bookEngine.getScrollShift(false, (swipeInAddition != 0) ? swipeInAddition : fullY, headerHeight, savedFirstScreenOffset, false);
                    int nextPageStart = savedFirstScreenOffset.value;
                    int scrollShift = headerHeight.value;
                    // A shift of a full screen or more replaces the start position with -1 before
                    // it reaches the ScrollCloser.
                    if (Math.abs(scrollShift) >= screenHeight)
                        nextPageStart = -1;
                    // Example with h 2000: a 1500 px shift gives -150 + 400 = 250 ms.
                    int scrollDuration = (int) (scrollSpeedScale * scrollShift + scrollSpeedOffset);
                    boolean isForwardScroll = false;

                    if (!scrollCloser.isWorking()) {
                        // The drag distance goes where startScrollAnimation passes an offset, and
                        // the shift fills both of the next two slots.
                        scrollCloser.start(
                                isForwardScroll,
                                fullY,
                                scrollShift,
                                scrollShift,
                                nextPageStart,
                                scrollDuration);

                    }
                }
            } else if (touchPoint.isSwipingY && touchPoint.last_y < touchPoint.start_y) {
                    // Forward swipe: fullY is negative here, so its negation is the drag length;
                    // on the last page nothing scrolls.
                    int swipeLen = -fullY;
                    boolean needScroll = false;
                    if (!book.isOnTheLastPage()) {
                        needScroll = true;
                        if (swipeInAddition != 0)
                            swipeLen = swipeInAddition;
                    }
                    if (needScroll) {
                        bookEngine.getScrollShift(true, swipeLen, headerHeight, savedFirstScreenOffset, false);
                        int nextPageStart = savedFirstScreenOffset.value;
                        int scrollShift = headerHeight.value;
                        // The forward case uses -2 instead of -1 and compares the signed shift
                        // rather than its absolute value.
                        if (scrollShift >= screenHeight)
                            nextPageStart = -2;
                        int scrollDuration = (int) (scrollSpeedScale * scrollShift + scrollSpeedOffset);

                        boolean isForwardScroll = true;
                        if (!scrollCloser.isWorking()) {
                            scrollCloser.start(
                                    isForwardScroll,
                                    -fullY,
                                    scrollShift,
                                    scrollShift,
                                    nextPageStart,
                                    scrollDuration);
                        }
                    }
                }
            }
        // A repaint is requested on every call, whether or not a scroll started.
        bookViewer.postInvalidate();
    }

    @Override
    public void processTouchInSelectionMode(@NonNull IBookEngine bookEngine,
                                            @NonNull Book book,
                                            float touchXStartedSwitchPageWhileSelecting,
                                            float touchYStartedSwitchPageWhileSelecting) {
        int screenHeight = bookViewer.getVisibleContentHeight();
        // The top tenth of the visible content (y below 200 for height 2000) scrolls back using a
        // fixed 150 px request over 1000 ms.
        if (touchYStartedSwitchPageWhileSelecting < 0.1f * screenHeight) {
            if (!scrollCloser.isWorking() && book.getReadPosition() != 0) {
                // Once triggered, moving further down (a larger y) does nothing; staying put or
                // moving higher scrolls again.
                if (this.touchYStartedSwitchPageWhileSelecting != -1 && (touchYStartedSwitchPageWhileSelecting > this.touchYStartedSwitchPageWhileSelecting)) {
                    return;
                }
                AlIntHolder savedFirstScreenOffset = new AlIntHolder(0);
                AlIntHolder headerHeight = new AlIntHolder(screenHeight);
                bookEngine.getScrollShift(false, 150, headerHeight, savedFirstScreenOffset, false);
                int scrollShift = headerHeight.value;
                int scrollDuration = 1000;
                boolean isForwardScroll = false;
                book.getReadPosition();
                // The start position is 50 before the current read position, clamped at 0.
                int nextPageStart = book.getReadPosition() - 50;
                if (nextPageStart < 0) {
                    nextPageStart = 0;
                }
                isInSwitchPageWhileSelectingArea = startScrollAnimation(0, scrollShift, nextPageStart, isForwardScroll, scrollDuration);
                this.touchYStartedSwitchPageWhileSelecting = touchYStartedSwitchPageWhileSelecting;
            }
        } else if (touchYStartedSwitchPageWhileSelecting > 0.9f * screenHeight && screenHeight > 0) {
            if (!scrollCloser.isWorking() && !book.isOnTheLastPage()) {
                AlIntHolder savedFirstScreenOffset = new AlIntHolder(0);
                AlIntHolder headerHeight = new AlIntHolder(screenHeight);
                bookEngine.getScrollShift(true, selectionStepPx, headerHeight, savedFirstScreenOffset, false);
                int nextPageStart = savedFirstScreenOffset.value;
                int scrollShift = headerHeight.value;
                // Scrolls only if the engine reports a start past the current read position, or
                // -2.
                if ((nextPageStart > book.getReadPosition()) || (nextPageStart == -2)) {
                    if (scrollShift >= screenHeight) {
                        nextPageStart = -2;
                    }
                    int scrollDuration = 3000;
                    boolean isForwardScroll = true;
                    int belowLine = book.getReadPosition();
                    isInSwitchPageWhileSelectingArea = startScrollAnimation(0, scrollShift, nextPageStart, isForwardScroll, scrollDuration);
                    this.touchYStartedSwitchPageWhileSelecting = touchYStartedSwitchPageWhileSelecting;
                }
            }
        } else if (!scrollCloser.isWorking()) {
            isInSwitchPageWhileSelectingArea = false;
            this.touchXStartedSwitchPageWhileSelecting = -1;
            this.touchYStartedSwitchPageWhileSelecting = -1;
        }
    }

    @Override
    public void scrollToNextPage(@NonNull Book book) {
        // Requests the full viewer height as the distance, so one call scrolls about one screen
        // over 350 ms.
        int screenHeight = bookViewer.getHeight();
        if (screenHeight > 0) {
            if (!book.isOnTheLastPage()) {
                AlIntHolder savedFirstScreenOffset = new AlIntHolder(0);
                AlIntHolder headerHeight = new AlIntHolder(screenHeight);
                book.getBookEngine().getScrollShift(true, screenHeight, headerHeight, savedFirstScreenOffset, false);
                int nextPageStart = savedFirstScreenOffset.value;
                int scrollShift = headerHeight.value;
                if ((nextPageStart > book.getReadPosition()) || (nextPageStart == -2)) {
                    if (scrollShift >= screenHeight) {
                        nextPageStart = -2;
                    }
                    int scrollDuration = 350;
                    boolean isForwardScroll = true;
                    int offset = 0;
                    int belowLine = book.getReadPosition();
                    startScrollAnimation(offset, scrollShift, nextPageStart, isForwardScroll, scrollDuration);
                }
            }
        }
    }

    @Override
    public void scrollToPreviousPage(@NonNull Book book) {
        int screenHeight = bookViewer.getHeight();
        if (screenHeight > 0 && book.getReadPosition() != 0) {
            AlIntHolder savedFirstScreenOffset = new AlIntHolder(0);
            // Preloaded one pixel under the height, unlike the forward case.
            AlIntHolder headerHeight = new AlIntHolder(screenHeight - 1);
            book.getBookEngine().getScrollShift(false, screenHeight, headerHeight, savedFirstScreenOffset, false);
            int nextPageStart = savedFirstScreenOffset.value;
            int scrollShift = headerHeight.value;
            // Proceeds only when the engine's start does not move past the read position, or is
            // -1. A shift of exactly the height, or a start of 0, is replaced by -1.
            if (nextPageStart <= book.getReadPosition() || nextPageStart == -1) {
                if ((scrollShift == screenHeight) || (nextPageStart == 0) || (book.getReadPosition() == 0))
                    nextPageStart = -1;
                int scrollDuration = 350;
                boolean isForwardScroll = false;
                int offset = 0;
                int belowLine = book.getReadPosition();
                startScrollAnimation(offset, scrollShift, nextPageStart, isForwardScroll, scrollDuration);
            }
        }
    }

    @Override
    public boolean switchPageOnTap(@NonNull Book book) {
        // Taps never turn pages in this mode; isNotSwitchPageOnTap also returns false, and no tap
        // zones are drawn.
        return false;
    }

    @Override
    public boolean isNotSwitchPageOnTap(@Nullable Book book) {
        return false;
    }

    @Override
    public void drawTapZones(@NonNull Canvas canvas, @NonNull Paint paint) {

    }

    @Override
    public boolean shouldMovePageWithSwipe(int abs_x, int abs_y) {
        boolean doIt = false;
        // Vertical only, with an inclusive threshold, and refused while an animation runs; abs_x
        // is ignored.
        if (!scrollCloser.isWorking() && Math.abs(abs_y) >= swipeThresholdPx) {
            touchPoint.isTap = false;
            touchPoint.doIt = true;
            touchPoint.isSwipingY = true;
            doIt = true;
        }
        return doIt;
    }

    @Override
    public void updateIsSwipingFlagOnTouchDownEvent() {
        touchPoint.isSwipingY = false;
    }

    @Override
    public boolean allowSwipeWhileInSelectionMode() {
        return true;
    }
}
