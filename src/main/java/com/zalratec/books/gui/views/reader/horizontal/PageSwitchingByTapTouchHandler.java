/*
 * Handles taps and horizontal swipes for a reader that turns pages sideways. Zones at the left and
 * right edges of the viewer switch pages on tap, and a horizontal drag past a threshold becomes a
 * swipe. Each zone's width comes from a width ratio, optionally capped by a fixed width, and edge
 * offsets at the top and bottom keep taps there from switching pages. Page turns are animated
 * through the ScrollCloser passed in, and a new touch finishes a running animation first. During
 * text selection, dragging into a screen corner turns the page so the selection can reach across
 * it.
 */
package com.zalratec.books.gui.views.reader.horizontal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.R;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.OnPageTouchEventHandler;
import com.zalratec.books.gui.views.reader.ScrollCloser;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.pdf.engine.IBookEngine;

public abstract class PageSwitchingByTapTouchHandler extends OnPageTouchEventHandler {
    /**
     * Duration in milliseconds handed to the ScrollCloser by startAnimatedPageSwitchIfAllowed.
     */
    public static final int TIME_AUTO_SCROLL_PAGE_HORIZONTAL_MS = 400;
    /**
     * As part of the screen width.
     */
    public float tapZoneWidthRatio;
    /**
     * Upper limit in pixels on each tap zone's width; 0 means no limit, so the ratio alone
     * decides.
     */
    public int tapZoneFixedWidth;
    /**
     * Minimum horizontal travel, in pixels, beyond which a drag counts as a swipe; twelve times
     * the inherited dpiMultiplex.
     */
    public final int swipeThresholdPx;
    /**
     * Height in pixels of the strip at the bottom of the viewer where a tap in the left zone does
     * not switch pages; the right zone ignores it.
     */
    public final float bottomMarginPx;
    /**
     * Taps at or above this y never switch pages; see isTouchInVerticalBand.
     */
    public float topEdgeOffsetPx;
    /**
     * Taps within this distance of the bottom edge never switch pages.
     */
    public float bottomEdgeOffsetPx;

    public PageSwitchingByTapTouchHandler(@NonNull Context context,
                                          @NonNull BookViewer bookViewer,
                                          @NonNull ScrollCloser scrollCloser,
                                          @NonNull TouchPoint touchPoint,
                                          float tapZoneWidthRatio,
                                          float bottomMarginPx,
                                          @Nullable ICompletionEventListener completionEventListener,
                                          @Nullable BookViewer.OnAcrossSwipeListener onAcrossSwipeListener,
                                          @Nullable ScaleGestureDetector scaleGestureDetector) {
        super(context, bookViewer, scrollCloser, touchPoint,
                completionEventListener, onAcrossSwipeListener, scaleGestureDetector);
        this.tapZoneWidthRatio = tapZoneWidthRatio;
        this.swipeThresholdPx = 4 * 3 * dpiMultiplex;
        this.bottomMarginPx = bottomMarginPx;
        // Both edge offsets start from the same dimension resource; they are public and not final,
        // so callers may change them later.
        topEdgeOffsetPx = context.getResources().getDimensionPixelSize(R.dimen.height_settings_bottom_panel_no_tap_offset);
        bottomEdgeOffsetPx = context.getResources().getDimensionPixelSize(R.dimen.height_settings_bottom_panel_no_tap_offset);
    }

    @Override
    public void drawTapZones(@NonNull Canvas canvas, @NonNull Paint paint) {
        // Faint translucent black, so the zones tint the page without hiding it.
        paint.setColor(0x0A000000);
        paint.setStyle(Paint.Style.FILL);
        float left1 = 0;
        float top1 = 0;
        // The left zone spans from x 0 to the left boundary and the right zone from the right
        // boundary to the full width, both at full height.
        float right1 = Math.abs(getLeftZoneBoundary());
        float bottom1 = bookViewer.getHeight();
        canvas.drawRect(left1, top1, right1, bottom1, paint);
        float left2 = Math.abs(getRightZoneBoundary());
        float top2 = 0;
        float right2 = bookViewer.getWidth();
        float bottom2 = bookViewer.getHeight();
        canvas.drawRect(left2, top2, right2, bottom2, paint);
    }

    @Override
    public boolean isNotSwitchPageOnTap(@Nullable Book book) {
        // True when the book is null or the touch meets neither tap rule. The left rule needs x
        // left of the left boundary, a read position above 0, no bottom-margin hit and a y inside
        // the vertical band. The right rule needs x right of the right boundary and a y inside the
        // band. Tap-zone inversion is not consulted here.
        return book == null
                || ((!(touchPoint.last_x < getLeftZoneBoundary())
                || book.getReadPosition() <= 0
                || isTouchInBottomArea()
                || !isTouchInVerticalBand())
                && (!(touchPoint.last_x > getRightZoneBoundary())
                || !isTouchInVerticalBand()));
    }

    public final float getLeftZoneBoundary() {
        // Example: width 1080 and ratio 0.25 give 270; a fixed width of 200 caps the zone at 200,
        // while 0 or 300 leaves it at 270.
        float zoneWidth = bookViewer.getWidth() * tapZoneWidthRatio;
        if (tapZoneFixedWidth == 0 || zoneWidth <= tapZoneFixedWidth) {
            return zoneWidth;
        } else {
            return tapZoneFixedWidth;
        }
    }

    public final float getRightZoneBoundary() {
        // Mirrors getLeftZoneBoundary so both zones have equal width: with width 1080 and ratio
        // 0.25 the boundary is 810, or 880 when a fixed width of 200 caps the zone.
        float zoneWidth = bookViewer.getWidth() * tapZoneWidthRatio;
        if (tapZoneFixedWidth == 0 || zoneWidth <= tapZoneFixedWidth) {
            return bookViewer.getWidth() * (1 - tapZoneWidthRatio);
        } else {
            return bookViewer.getWidth() - tapZoneFixedWidth;
        }
    }

    public final boolean isTouchInBottomArea() {
        // Strict comparison: with height 2000 and margin 150, only y above 1850 counts.
        return touchPoint.last_y > bookViewer.getHeight() - bottomMarginPx;
    }

    public final boolean isTouchInVerticalBand() {
        // Both ends are exclusive, so a y equal to either bound is outside the band.
        float bottomOffsetBound = bookViewer.getHeight() - bottomEdgeOffsetPx;
        return touchPoint.last_y > topEdgeOffsetPx && touchPoint.last_y < bottomOffsetBound;
    }

    @Override
    public boolean isInAutoScrollingState() {
        return scrollCloser.isWorking();
    }

    @Override
    public void onBeforeTouchEventProcess() {
        // A new touch ends a running page animation at once, unless the animation was started by
        // dragging a selection into a page-switch corner; that one is left to finish.
        if (scrollCloser.isWorking() && !isInSwitchPageWhileSelectingArea) {
            scrollCloser.stopAndApply();
        }
    }

    @Override
    public void processTouchInSelectionMode(
            @NonNull IBookEngine bookEngine,
            @NonNull Book book,
            float touchXStartedSwitchPageWhileSelecting,
            float touchYStartedSwitchPageWhileSelecting) {
        // Corners are 8% of width and height: in a 1000 by 2000 viewer, the left corners are x
        // below 80 with y below 160 or above 1840, and the right corner is x above 920 with y
        // above 1840.
        int screenHeight = bookViewer.getHeight();
        float screenWidth = bookViewer.getWidth();
        if ((touchXStartedSwitchPageWhileSelecting < 0.08f * screenWidth && touchYStartedSwitchPageWhileSelecting < 0.08f * screenHeight) ||
                (touchXStartedSwitchPageWhileSelecting < 0.08f * screenWidth && touchYStartedSwitchPageWhileSelecting > 0.92f * screenHeight)) {
            // Turns back only when no animation runs and the book is not at its start. It also
            // needs either a first entry into the corner (stored coordinates at -1) or a touch at
            // least as deep into the corner on both axes as last time.
            if (!scrollCloser.isWorking() && book.getReadPosition() != 0
                    && (this.touchXStartedSwitchPageWhileSelecting == -1 || this.touchYStartedSwitchPageWhileSelecting == -1
                    || touchXStartedSwitchPageWhileSelecting <= this.touchXStartedSwitchPageWhileSelecting && touchYStartedSwitchPageWhileSelecting <= this.touchYStartedSwitchPageWhileSelecting)) {
                // Set even when no page turns; while it is true, onBeforeTouchEventProcess does
                // not stop a running animation.
                isInSwitchPageWhileSelectingArea = true;
                boolean isSelectionShift = false;
                EngBookMyType.TAL_SCREEN_SELECTION_MODE currentMode = bookEngine.getSelectionMode();
                int selectionStartPosition = getSelectionHelper().getSelectionStartPosition();
                // The page turns back for the start handle always, and for the end handle only
                // while the page begins after the selection start.
                if ((book.getReadPosition() > selectionStartPosition && currentMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.END) ||
                        currentMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.START) {
                    isSelectionShift = true;
                }
                if (isSelectionShift) {
                    scrollToPreviousPage(book);
                }
                // Stored so that later moves in this corner must go at least as deep to trigger
                // another turn.
                this.touchXStartedSwitchPageWhileSelecting = touchXStartedSwitchPageWhileSelecting;
                this.touchYStartedSwitchPageWhileSelecting = touchYStartedSwitchPageWhileSelecting;
            }
        } else if (touchXStartedSwitchPageWhileSelecting > 0.92f * screenWidth && touchYStartedSwitchPageWhileSelecting > 0.92f * screenHeight) {
            // Forward counterpart: requires not being on the last page, plus a touch at least as
            // deep into the bottom-right corner as the stored one.
            if (!scrollCloser.isWorking() && !book.isOnTheLastPage() && (this.touchXStartedSwitchPageWhileSelecting == -1
                    || this.touchYStartedSwitchPageWhileSelecting == -1 ||
                    touchXStartedSwitchPageWhileSelecting >= this.touchXStartedSwitchPageWhileSelecting && touchYStartedSwitchPageWhileSelecting >= this.touchYStartedSwitchPageWhileSelecting)) {
                isInSwitchPageWhileSelectingArea = true;
                boolean isSelectionShift = false;
                EngBookMyType.TAL_SCREEN_SELECTION_MODE currentMode = bookEngine.getSelectionMode();
                int selectionEndPosition = getSelectionHelper().getSelectionEndPosition();
                // The page turns forward for the end handle always, and for the start handle only
                // while the page ends before the selection end.
                if ((book.getPageEndPosition() < selectionEndPosition && currentMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.START) ||
                        currentMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.END) {
                    isSelectionShift = true;
                }
                if (isSelectionShift) {
                    scrollToNextPage(book);
                }
                this.touchYStartedSwitchPageWhileSelecting = touchYStartedSwitchPageWhileSelecting;
                this.touchXStartedSwitchPageWhileSelecting = touchXStartedSwitchPageWhileSelecting;
            }
        } else if (!scrollCloser.isWorking()) {
            isInSwitchPageWhileSelectingArea = false;
            this.touchXStartedSwitchPageWhileSelecting = -1;
            this.touchYStartedSwitchPageWhileSelecting = -1;
        }
    }

    @Override
    public void updateIsSwipingFlagOnTouchDownEvent() {
        touchPoint.isSwipingX = false;

    }

    /**
     * Sets tap to switch page zone parameters.
     *
     * @param ratio   part of the screen width used as the zone width while it does not exceed fixSize
     * @param fixSize fixed zone width, used instead of the ratio-based width when that width exceeds it; 0 disables it
     */
    public void setTapToSwitchPageZoneParams(float ratio, int fixSize) {
        tapZoneWidthRatio = ratio;
        this.tapZoneFixedWidth = fixSize;
    }

    @Override
    public boolean shouldMovePageWithSwipe(int abs_x, int abs_y) {
        boolean doIt = false;
        // Only horizontal travel counts; abs_y is ignored. If dpiMultiplex were 3, the threshold
        // would be 36 px and a 40 px drag would become a swipe.
        if (Math.abs(abs_x) > swipeThresholdPx) {
            // Marks the gesture as a horizontal swipe so it is no longer handled as a tap.
            touchPoint.isTap = false;
            touchPoint.doIt = true;
            touchPoint.isSwipingX = true;
            doIt = true;
        }
        return doIt;
    }

    /**
     * Launches an animation of the page switch if possible
     */
    public void startAnimatedPageSwitchIfAllowed(@NonNull Book book,
                                                 @NonNull ScrollCloser scrollCloser,
                                                 int offset,
                                                 int pageWidth,
                                                 int endPos,
                                                 boolean isForwardSwitch) {
        // Skipped while the viewer has no width yet or an animation already runs, so overlapping
        // page switches are ignored.
        if (bookViewer.getWidth() > 0 && !scrollCloser.isWorking()) {
            scrollCloser.start(
                    isForwardSwitch,
                    offset,
                    pageWidth,
                    bookViewer.getWidth(),
                    endPos,
                    TIME_AUTO_SCROLL_PAGE_HORIZONTAL_MS);
        }
    }

    @Override
    public boolean switchPageOnTap(@NonNull Book book) {
        // Left zone also excludes the bottom margin. With inverted zones it moves forward without
        // checking the read position. Otherwise it goes back only when the read position is above
        // 0, else it falls through to false.
        if (touchPoint.last_x < getLeftZoneBoundary() && !isTouchInBottomArea() && isTouchInVerticalBand()) {
            if (isTapZonesInverted()) {
                scrollToNextPage(book);
                return true;
            } else if (book.getReadPosition() > 0) {
                scrollToPreviousPage(book);
                return true;
            }
        } else if (touchPoint.last_x > getRightZoneBoundary() && isTouchInVerticalBand()) {
            if (isTapZonesInverted()) {
                scrollToPreviousPage(book);
                return true;
            } else {
                scrollToNextPage(book);
                return true;
            }
        }
        return false;
    }
}
