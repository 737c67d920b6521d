/*
 * A scroll-mode touch handler for the book viewer. Vertical swipes, drags near the top or bottom
 * edge, and page-change callbacks each start an animated scroll through the inherited zoomState.
 * Each path calls locateBoundary on the page view or engine, which writes a target page and pixel
 * position into two DualLockCounter out-parameters, then starts zoomState only if it is not
 * already running. scrollToPosition is the shared entry for fixed-duration scrolls. Backward paths
 * pass -1 and forward paths pass -2 in place of a page when the found position reaches the view
 * height.
 */
package unnamed;

import android.content.Context;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zalratec.books.gui.views.reader.BookViewer;

public final class ScrollGestureHandler extends ReaderTouchHandler {
    public final int pageDistance;
    public final int flingDistance;
    /**
     * Visible content height captured on the first quick swipe and reused afterwards as the jump
     * size; 0 means not yet captured.
     */
    public int cachedHeight = 0;
    /**
     * Together with offset, maps a scroll position linearly to an animation duration; both are
     * computed on first use, and 0 in either means not yet computed.
     */
    public float scale = 0;
    public float offset = 0;

    public ScrollGestureHandler(GestureOwner gestureOwner, BackPressHandler backPressHandler, ViewAnimation viewAnimation, ScrollInfo scrollInfo, Context context, ScaleGestureDetector scaleGestureDetector, BookViewer bookViewer) {
        super(gestureOwner, backPressHandler, viewAnimation, scrollInfo, context, scaleGestureDetector, bookViewer);
        // A vertical move must reach three times the border touch scale before it counts as a
        // scroll; for example, a scale of 20 gives a threshold of 60.
        this.flingDistance = 3 * this.borderTouchScale;
        this.pageDistance = this.borderTouchScale;
    }

    @Override
    public final boolean hasPageContent(ReaderSession readerSession) {
        return false;
    }

    @Override
    public final boolean isInSelection(int deltaX, int deltaY) {
        // Ignores moves while an animation runs or while vertical travel is below the threshold.
        if (this.zoomState.running || Math.abs(deltaY) < this.flingDistance) {
            return false;
        }
        // Marks the touch as a scroll so it no longer counts as a tap.
        this.touchState.tapAllowed = false;
        this.touchState.scrollStarted = true;
        this.touchState.scrolling = true;
        return true;
    }

    @Override
    public final boolean onPageReady(ReaderSession readerSession) {
        return false;
    }

    @Override
    public final void onPageChangedImpl(ReaderSession readerSession) {
        int viewHeight = this.bookViewer.getHeight();
        // Nothing is aligned while the view has no height or the session is on page 0.
        if (viewHeight > 0 && readerSession.getCurrentPage() != 0) {
            DualLockCounter startBound = new DualLockCounter(0, 3);
            DualLockCounter endBound = new DualLockCounter(viewHeight - 1, 3);
            // Searches backward one full view height; the page lands in startBound and the
            // position in endBound.
            readerSession.getEngine().locateBoundary(false, viewHeight, endBound, startBound);
            int page = startBound.value;
            int position = endBound.value;
            // Scrolls only if the found page is not after the current one, or if it is already -1.
            if (page <= readerSession.getCurrentPage() || page == -1) {
                // Uses -1 when the position spans the whole view or either page is the first.
                if (position == viewHeight || page == 0 || readerSession.getCurrentPage() == 0) {
                    page = -1;
                }
                readerSession.getCurrentPage();
                scrollToPosition(position, page, 350, false);
            }
        }
    }

    @Override
    public final void onPressStarted() {
        this.touchState.scrolling = false;
    }

    @Override
    public final boolean isSelecting() {
        return this.zoomState.running;
    }

    @Override
    public final synchronized void onSelectionUpdate(ReaderSession readerSession, PageView pageView, int deltaX, int deltaY) {
        int visibleContentHeight = this.bookViewer.getVisibleContentHeight();
        if (this.touchState.scrollStarted && this.touchState.scrolling && deltaY != 0 && visibleContentHeight > 0) {
            // For height h, scale is 100/(h/2 - h) = -200/h and offset is 400. With h 800, scale
            // is -0.25, so position 0 gives a duration of 400 and position 800 gives 200.
            if (this.scale == 0.0f || this.offset == 0.0f) {
                float height = visibleContentHeight;
                float newScale = 100.0f / ((height / 2.0f) - height);
                this.scale = newScale;
                this.offset = 200.0f - (height * newScale);
            }
            // A quick, long swipe jumps by a whole screen
            int jump;
            if (System.currentTimeMillis() - this.touchState.downTime < 300 && !this.selectionState.active && Math.abs(deltaY) >= 50) {
                // Captured once, so later quick swipes keep the first height even if the view
                // resizes.
                if (this.cachedHeight == 0) {
                    this.cachedHeight = visibleContentHeight;
                }
                jump = this.cachedHeight;
            } else {
                // A jump of 0 makes the backward search use the raw deltaY.
                jump = 0;
            }
            DualLockCounter startBound = new DualLockCounter(0, 3);
            DualLockCounter endBound = new DualLockCounter(visibleContentHeight, 3);
            // lastY beyond startY means a backward scroll, which is skipped on page 0.
            if (this.touchState.lastY > this.touchState.startY && readerSession.getCurrentPage() != 0) {
                pageView.locateBoundary(false, jump == 0 ? deltaY : jump, endBound, startBound);
                int page = startBound.value;
                int position = endBound.value;
                // A position at or beyond the visible height passes -1 in place of a page.
                int targetPage = Math.abs(position) >= visibleContentHeight ? -1 : page;
                int duration = (int) ((position * this.scale) + this.offset);
                if (!this.zoomState.running) {
                    this.zoomState.start(false, deltaY, position, position, targetPage, duration);
                }
            } else {
                ScrollInfo scrollInfo = this.touchState;
                // lastY before startY means a forward scroll.
                if (scrollInfo.scrolling && scrollInfo.lastY < scrollInfo.startY) {
                    int distance = -deltaY;
                    boolean canScroll;
                    // A forward scroll starts only while the session reports not ready; when it is
                    // ready, the jump is overwritten and nothing starts.
                    if (!readerSession.isReady()) {
                        // A quick swipe keeps the cached-height jump; otherwise the negated deltaY
                        // is used.
                        if (jump == 0) {
                            jump = distance;
                        }
                        canScroll = true;
                    } else {
                        jump = distance;
                        canScroll = false;
                    }
                    if (canScroll) {
                        pageView.locateBoundary(true, jump, endBound, startBound);
                        int page = startBound.value;
                        int position = endBound.value;
                        // A forward position reaching the visible height passes -2 in place of a
                        // page.
                        int targetPage = position >= visibleContentHeight ? -2 : page;
                        int duration = (int) ((position * this.scale) + this.offset);
                        if (!this.zoomState.running) {
                            this.zoomState.start(true, distance, position, position, targetPage, duration);
                        }
                    }
                }
            }
        }
        // Redraw is requested on every call, even when no scroll started.
        this.bookViewer.postInvalidate();
    }

    @Override
    public final void updateSelectionPoint(PageView pageView, ReaderSession readerSession, float x, float y) {
        int visibleContentHeight = this.bookViewer.getVisibleContentHeight();
        // Top tenth of the visible content triggers a backward scroll; with height 1000, that is
        // any y below 100.
        if (y < visibleContentHeight * 0.1f) {
            if (this.zoomState.running || readerSession.getCurrentPage() == 0) {
                return;
            }
            float lastY = this.downY;
            // Skips when the pointer has moved down since the last trigger; a downY of -1 means
            // nothing is recorded.
            if (lastY != -1.0f && y > lastY) {
                return;
            }
            DualLockCounter startBound = new DualLockCounter(0, 3);
            DualLockCounter endBound = new DualLockCounter(visibleContentHeight, 3);
            // Looks back a fixed 150 to find the target position.
            pageView.locateBoundary(false, 150, endBound, startBound);
            int position = endBound.value;
            readerSession.getCurrentPage();
            // Targets 50 pages back, clamped at 0; current page 30 gives 0.
            int currentPage = readerSession.getCurrentPage() - 50;
            if (currentPage < 0) {
                currentPage = 0;
            }
            // pendingScroll records whether the animation actually started, and downY records
            // where it was triggered.
            this.pendingScroll = scrollToPosition(position, currentPage, 1000, false);
            this.downY = y;
        } else if (y > visibleContentHeight * 0.9f && visibleContentHeight > 0) {
            if (this.zoomState.running || readerSession.isReady()) {
                return;
            }
            DualLockCounter startBound = new DualLockCounter(0, 3);
            DualLockCounter endBound = new DualLockCounter(visibleContentHeight, 3);
            pageView.locateBoundary(true, this.pageDistance, endBound, startBound);
            int page = startBound.value;
            int position = endBound.value;
            // Scrolls only when the found page is after the current one or is -2; a position at or
            // past the height forces -2.
            if (page > readerSession.getCurrentPage() || page == -2) {
                if (position >= visibleContentHeight) {
                    page = -2;
                }
                readerSession.getCurrentPage();
                this.pendingScroll = scrollToPosition(position, page, 3000, true);
                this.downY = y;
            }
        } else if (!this.zoomState.running) {
            this.pendingScroll = false;
            this.downX = -1.0f;
            this.downY = -1.0f;
        }
    }

    @Override
    public final void onPageChangedCore(ReaderSession readerSession) {
        int viewHeight = this.bookViewer.getHeight();
        // Forward alignment needs a laid-out view and a session that reports not ready.
        if (viewHeight <= 0 || readerSession.isReady()) {
            return;
        }
        DualLockCounter startBound = new DualLockCounter(0, 3);
        DualLockCounter endBound = new DualLockCounter(viewHeight, 3);
        readerSession.getEngine().locateBoundary(true, viewHeight, endBound, startBound);
        int page = startBound.value;
        int position = endBound.value;
        // Same rule as the bottom-edge branch of updateSelectionPoint, with the view height as the
        // limit.
        if (page > readerSession.getCurrentPage() || page == -2) {
            if (position >= viewHeight) {
                page = -2;
            }
            readerSession.getCurrentPage();
            scrollToPosition(position, page, 350, true);
        }
    }

    /**
     * Returns false and does nothing when the view has no height or an animation is already
     * running; otherwise it starts zoomState from 0 toward position, with the view height as the
     * extent.
     */
    public final boolean scrollToPosition(int position, int page, int duration, boolean forward) {
        View view = this.bookViewer;
        if (view.getHeight() <= 0 || this.zoomState.running) {
            return false;
        }
        this.zoomState.start(forward, 0, position, view.getHeight(), page, duration);
        return true;
    }
}
