/*
 * Turns touch events on a book viewer into scrolling, tap, long-press and zoom actions for a
 * continuously scrolled page layout, with mode choosing between width-based and height-based
 * branches. onTouchEvent feeds each event first to the scale detector, then to the optional
 * double-tap detector, then to the pan detector. It then records positions and flags in the shared
 * ReaderState, which tap handling, swipe ending and getOrigin read later. The positioning methods
 * read page geometry from the ScaledDrawManager and drive the PageScrollView page state, while
 * zoom requests go through the static Args helpers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.zalratec.books.gui.fragments.ReaderBackPressCallbacks;
import com.zalratec.books.gui.views.reader.BookViewer;

import java.util.Objects;

public final class ViewerGestureController extends PageTurnGestureHandler
        implements PointGestureHandler {

    /**
     * Receives single-finger events only, and only while the viewer is unzoomed, not selecting and
     * not in a multi-touch gesture; it wraps the inherited gestureListener.
     */
    public final AdapterBridge panDetector;
    /**
     * Null when no zoom controller was given. When set, it sees each event before panning and
     * state tracking, and an event it consumes gets no further handling.
     */
    public AdapterBridge secondaryDetector;
    /**
     * Obtained from the controller and fed every event before anything else, so pinch detection
     * also runs for events the later detectors consume.
     */
    public final ScaleGestureDetector scaleDetector;
    /**
     * Supplies page geometry, scale and scroll state; onTouchEvent sets its scaleState to 0 on
     * down, 2 on move and 1 on up.
     */
    public final ScaledDrawManager controller;

    // 0 scrolls horizontally, any other value vertically
    public final int mode;
    /**
     * The mode whose branches use width, start edges and horizontal offsets; mode 1 also disables
     * tap page turns.
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * Passes the zone ratios and turn listener to the base handler. The double-tap detector is
     * built only when zoomController is non-null, so otherwise secondaryDetector stays null.
     */
    public ViewerGestureController(
            Context context,
            BookViewer bookViewer,
            PageScrollView pageScrollView,
            ReaderState renderRef,
            PageTurnListener pageTurnListener,
            ScaledDrawManager controller,
            ActionAdapter2 zoomController,
            float topZoneRatio,
            float bottomZoneRatio,
            int mode) {
        super(context, bookViewer, pageScrollView, renderRef, topZoneRatio, bottomZoneRatio, null, pageTurnListener, null);
        this.mode = mode;

        this.controller = controller;
        this.scaleDetector = controller.getScaleDetector(context);
        this.panDetector = new AdapterBridge(context, this.gestureListener);

        if (zoomController != null) {
            this.secondaryDetector = new AdapterBridge(context, new DoubleTapListener(zoomController, 1));
        }
    }

    /**
     * Flings are not consumed, so this returns false for any offsets.
     */
    @Override
    public final boolean onFling(int dx, int dy) {
        return false;
    }

    /**
     * Handles one event in a fixed order, and each early return keeps later stages from seeing it,
     * so reordering the stages changes which gesture wins.
     */
    @Override
    public final void onTouchEvent(MotionEvent event) {
        final ScaleGestureDetector scaleDetector = this.scaleDetector;
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }

        // An event the double-tap detector consumes skips panning, long-press handling and
        // position tracking entirely.
        if (this.secondaryDetector != null
                && this.secondaryDetector.handleTouch(event)) {

            Objects.toString(this.secondaryDetector);
            return;
        }

        int pointerCount = event.getPointerCount();
        // Once a second finger appears, multiTouch stays set until an ACTION_UP arrives with a
        // single pointer or the gesture is cancelled.
        if (pointerCount > 1) {
            this.multiTouch = true;
        }

        final BookViewer viewer = this.viewer;
        // Panning needs exactly one pointer and a viewer that is neither zoomed nor selecting.
        if (!viewer.isSelectionActive() && !this.multiTouch && (viewer).isNotZoomed() && pointerCount == 1) {
            this.panDetector.handleTouch(event);
        }

        // While a long press is pending, every event removes the queued long-press runnable. A
        // lift or a second finger also ends the pending press, notifies the listener and resets
        // the swipe offset.
        if (this.longPressPending) {
            final Handler mHandler = this.handler;
            mHandler.removeCallbacks(this.longPressRunnable);

            if (event.getAction() == MotionEvent.ACTION_UP || pointerCount > 1) {
                if (this.longPressPending) {
                    PageTurnListener pageTurnListener = this.pageTurnListener;
                    if (pageTurnListener != null) {
                        ((ReaderBackPressCallbacks) pageTurnListener).clearScrollFlag();
                    }
                }
                this.swipeOffset = 0.0f;
                this.longPressPending = false;
            }
            // Single-finger events stop here while a press was pending, so they never reach
            // position tracking or onSwipeEnd, and this includes the ACTION_UP that ended the
            // press.
            if (!this.multiTouch) {
                return;
            }
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // A renderer is fetched only when a book is loaded; if either is missing, the event ends
        // after the detectors.
        PageRenderer renderer = null;
        if (viewer.book != null) {
            renderer = this.getPageRenderer();
        }

        if (renderer != null && viewer.book != null) {
            this.invalidateView();

            int action = event.getAction();
            ReaderState state = this.state;

            // With exactly two fingers, the gesture is marked as a pinch and cancelled as a swipe,
            // unless the event is ACTION_CANCEL. The position is not tracked, so the page does not
            // move under the pinch. ACTION_UP and ACTION_CANCEL clear pinching.
            if (pointerCount == 2 && action != MotionEvent.ACTION_CANCEL) {
                state.pinching = true;
                state.cancelled = true;

                return;
            }

            // Previous and current positions shift on every tracked event, including ACTION_DOWN,
            // so getOrigin and the tap checks see the latest point.
            state.prevX = state.currentX;
            state.currentX = x;
            state.prevY = state.currentY;
            state.currentY = y;

            // Offsets are measured from the last ACTION_DOWN. On a down event they still use the
            // previous gesture's start, but the down branch does not read them.
            final int dx = x - state.startX;
            final int dy = y - state.startY;
            final ScaledDrawManager manager = this.controller;

            // getAction is compared without masking, so pointer-down and pointer-up actions match
            // no case and only update the tracked positions.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    manager.scaleState = 0;
                    PageState3 pageState = this.pageState;
                    // Scrolling on the page view is switched off at the start of each touch.
                    if (pageState instanceof PageScrollView) {
                        ((PageScrollView) pageState).setScrollEnabled(false);
                    }

                    final Handler handler = this.handler;
                    // Queues the long-press runnable; a later event that finds longPressPending
                    // set removes it again.
                    handler.postDelayed(this.longPressRunnable, AnimationController.TAP_TIMEOUT);
                    // A new touch clears the cancel and move flags and starts as a tap candidate
                    // until checks such as scheduleDelayedTap recompute it.
                    state.cancelled = false;
                    state.tapCandidate = true;
                    state.moved = false;
                    state.startX = x;
                    state.startY = y;
                    state.downTime = System.currentTimeMillis();

                    // Above scale 1 the viewer is redrawn at once on touch down.
                    if (manager.currentScale > 1.0f) {
                        viewer.postInvalidate();
                    }
                    return;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel flags the state and ends any pinch and multi-touch tracking.
                    state.cancelled = true;
                    state.pinching = false;
                    this.multiTouch = false;
                    return;
                case MotionEvent.ACTION_MOVE:
                    manager.scaleState = 2;
                    // While pinching, a move neither scrolls nor redraws. The boolean passed to
                    // onTouchScroll is true for MODE_DEFAULT and false for any other mode.
                    if (!state.pinching) {
                        switch (this.mode) {
                            case MODE_DEFAULT:

                                ReaderSession reader = this.viewer.book;
                                if (reader != null) {
                                    PageScrollView pss = (PageScrollView) this.pageState;
                                    this.controller.onTouchScroll(this.state, reader, pss, true);
                                }
                                break;
                            default:
                                reader = this.viewer.book;
                                if (reader != null) {
                                    PageScrollView pss = (PageScrollView) this.pageState;
                                    this.controller.onTouchScroll(this.state, reader, pss, false);
                                }
                                break;
                        }
                        viewer.postInvalidate();
                        return;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Objects.toString(manager);
                    manager.scaleState = 1;
                    manager.pendingScroll = true;
                    // Stops any running page animation before the swipe end is evaluated.
                    AnimationController pc = ((BookViewer) manager.viewerRef.value).pageController;
                    if (pc != null) {
                        pc.stop();
                    }

                    // A pinch that ended with this lift is not treated as a swipe. onSwipeEnd gets
                    // the total offset from the down point: down at x 500 and up at x 200 gives dx
                    // -300.
                    if (!state.pinching) {
                        this.onSwipeEnd(event, renderer, viewer.book, dx, dy);
                    }
                    state.pinching = false;
                    this.dragging = false;
                    this.swipeOffset = 0.0f;
                    if (event.getPointerCount() == 1) {
                        this.multiTouch = false;
                    }
                    viewer.postInvalidate();
            }
        }
    }

    /**
     * Runs only when the viewer has a touch listener, the event is non-null and the viewer is
     * unzoomed. The tap flag is recomputed from horizontal drift alone: start x 100 and current x
     * 108 give 8, which is under 10, so it stays a tap, while 110 does not. The runnable goes to
     * the viewer 200 ms later with both flags passed through.
     */
    @Override
    public final void scheduleDelayedTap(MotionEvent event, boolean firstFlag, boolean secondFlag) {
        if (this.viewer.touchListener != null && event != null && this.viewer.isNotZoomed()) {
            ReaderState state = this.state;
            state.tapCandidate = Math.abs(state.currentX - state.startX) < 10;
            final Runnable delayedTap = new DelayedTapRunnable(this, event, firstFlag, secondFlag, 1);
            this.viewer.postDelayed(delayedTap, 200L);
        }
    }

    /**
     * Ignores renderer, zoomMode and state. It asks the controller to scroll the page view to the
     * book's page, passing true for MODE_DEFAULT and false otherwise, then requests a redraw.
     */
    @Override
    public final void drawPage(final ReaderSession book, PageRenderer renderer, int zoomMode, int state) {
        switch (mode) {
            case MODE_DEFAULT:
                if (this.getEndMarker() != null) {
                    this.getEndMarker().scrollToPage(book, this.getStartMarker(), true);
                }
                this.viewer.postInvalidate();
                return;
            default:
                if (this.getEndMarker() != null) {
                    this.getEndMarker().scrollToPage(book, this.getStartMarker(), false);
                }
                this.viewer.postInvalidate();
                return;
        }
    }

    /**
     * Does nothing unless the viewer is laid out with width above 0 and the page state is a
     * PageScrollView that is not busy. It scrolls from the page edge back by half the size hint.
     * MODE_DEFAULT uses the start edge and pageWidthHint, so edge 400 and hint 300 give
     * scrollToPosition(400, 250, true). Other modes use the end edge and pageHeightHint, and a
     * missing page matrix makes the edge 0.
     */
    @Override
    public final void centerToEdge(ReaderSession reader) {
        switch (mode) {
            case MODE_DEFAULT:

                BookViewer view = this.viewer;
                if (view.getWidth() <= 0) {
                    return;
                } else {
                    PageState3 pageState = this.pageState;
                    if (!(pageState instanceof PageScrollView)) {
                        return;
                    }

                    PageScrollView pageScrast = (PageScrollView) pageState;
                    if (view.getWidth() <= 0 || pageState.busy) {
                        return;
                    } else {
                        ScaledDrawManager drawer = this.controller;
                        MatrixController matrix = drawer.pageMatrix;
                        int p1 = matrix != null ? matrix.getStartEdge() : 0;
                        int p2 = Math.abs((int) ((float) drawer.pageWidthHint * 0.5F));

                        matrix = this.controller.pageMatrix;
                        p1 = (matrix != null ? matrix.getStartEdge() : 0);
                        pageScrast.scrollToPosition(p1, p1 - p2, true);
                        return;
                    }
                }
            default:
                view = this.viewer;
                if (view.getWidth() <= 0) {
                    return;
                } else {
                    PageState3 pageState = this.pageState;
                    if (!(pageState instanceof PageScrollView)) {
                        return;
                    }

                    PageScrollView pageScrast = (PageScrollView) pageState;
                    if (view.getWidth() <= 0 || pageState.busy) {
                        return;
                    } else {
                        ScaledDrawManager drawer = this.controller;
                        MatrixController matrix = drawer.pageMatrix;
                        int p1 = matrix != null ? matrix.getEndEdge() : 0;
                        int p2 = Math.abs((int) ((float) drawer.pageHeightHint * 0.5F));

                        matrix = this.controller.pageMatrix;
                        p1 = (matrix != null ? matrix.getEndEdge() : 0);
                        pageScrast.scrollToPosition(p1, p1 - p2, true);
                        return;
                    }
                }
        }
    }

    /**
     * Also does nothing when the reader has no page slot. MODE_DEFAULT scrolls forward from the
     * matrix offset by the absolute offset of the matrix PageLocator finds for the slot, or by
     * current offset minus span when none is found: offset 50 and located offset -200 give
     * scrollToPosition(50, 250, false). Other modes check height instead of width and scroll from
     * the page top by the absolute fitted height of the slot.
     */
    @Override
    public final void scrollToStart(ReaderSession reader) {
        switch (this.mode) {
            case MODE_DEFAULT:
                BookViewer view = this.viewer;
                if (view.getWidth() <= 0) {
                    return;
                } else {
                    PageState3 pageState = this.pageState;
                    if (!(pageState instanceof PageScrollView)) {
                        return;
                    }

                    PageScrollView pageScrast = (PageScrollView) pageState;
                    if (view.getWidth() <= 0 || pageState.busy) {
                        return;
                    } else {
                        PageSlot position = reader.getPageSlot();
                        if (position != null) {
                            ScaledDrawManager drawer = this.controller;
                            MatrixController prevP = drawer.pageMatrix;
                            final int offset = prevP != null ? prevP.getOffset() : 0;
                            MatrixController nextP = drawer.pageMatrix;
                            Point target = new Point(0, 0);

                            MatrixController located = PageLocator.locate(nextP, position, target, false);
                            int p3;

                            if (located != null) {
                                p3 = located.getOffset();
                            } else {
                                MatrixController current = drawer.pageMatrix;
                                // Without any page matrix both the start offset and the distance
                                // are 0.
                                p3 = current != null ? current.getOffset() - current.getSpan() : 0;
                            }

                            final int p2 = Math.abs(p3);

                            pageScrast.scrollToPosition(offset, offset + p2, false);
                            return;
                        } else {
                            return;
                        }
                    }
                }
            default:
                view = this.viewer;
                if (view.getHeight() <= 0) {
                    return;
                } else {
                    PageState3 pageState = this.pageState;
                    if (!(pageState instanceof PageScrollView)) {
                        return;
                    }

                    PageScrollView pageScrast = (PageScrollView) pageState;
                    if (pageState.busy) {
                        return;
                    } else {
                        PageSlot position = reader.getPageSlot();
                        if (position != null) {
                            ScaledDrawManager drawer = this.controller;
                            final int offset = drawer.getPageTop();
                            final int p2 = Math.abs(drawer.getFittedHeight(position));
                            Math.abs(drawer.getFittedHeight(position));

                            pageScrast.scrollToPosition(offset, offset + p2, false);
                            return;
                        } else {
                            return;
                        }
                    }
                }
        }
    }

    /**
     * Under the same viewer and page-state guards, scrolls from the matrix edge to position 0 with
     * the flag true. It uses the start edge for MODE_DEFAULT, the end edge otherwise, and 0 when
     * there is no matrix; other modes check height rather than width.
     */
    @Override
    public final void scrollToStartEdge(ReaderSession reader) {
        switch (this.mode) {
            case MODE_DEFAULT:
                final BookViewer view = this.viewer;
                if (view.getWidth() <= 0) {
                    return;
                } else {
                    PageState3 pageState = this.pageState;
                    if (!(pageState instanceof PageScrollView)) {
                        return;
                    }

                    PageScrollView pageScrast = (PageScrollView) pageState;
                    if (view.getWidth() <= 0 || pageState.busy) {
                        return;
                    } else {
                        MatrixController matrix = this.controller.pageMatrix;
                        final int p1 = matrix != null ? matrix.getStartEdge() : 0;
                        pageScrast.scrollToPosition(p1, 0, true);
                        return;
                    }
                }
            default:
                BookViewer view2 = this.viewer;
                if (view2.getHeight() <= 0) {
                    return;
                } else {
                    PageState3 pageState = this.pageState;
                    if (!(pageState instanceof PageScrollView)) {
                        return;
                    }

                    PageScrollView pageScrast = (PageScrollView) pageState;
                    if (pageState.busy) {
                        return;
                    } else {
                        MatrixController matrix = this.controller.pageMatrix;
                        final int p1 = matrix != null ? matrix.getEndEdge() : 0;
                        pageScrast.scrollToPosition(p1, 0, true);
                        return;
                    }
                }
        }
    }

    /**
     * Requires a page slot, but the distance comes from the size hint only. MODE_DEFAULT scrolls
     * forward from the matrix offset by half pageWidthHint, so offset 100 and hint 300 give
     * scrollToPosition(100, 250, false). Other modes start at the page top and use half
     * pageHeightHint, and both modes check width.
     */
    @Override
    public final void scrollToEnd(ReaderSession reader) {
        switch (this.mode) {
            case MODE_DEFAULT:
                BookViewer view = this.viewer;
                if (view.getWidth() <= 0) {
                    return;
                } else {
                    PageState3 pageState = this.pageState;
                    if (!(pageState instanceof PageScrollView)) {
                        return;
                    }

                    PageScrollView pageScrast = (PageScrollView) pageState;
                    if (view.getWidth() <= 0 || pageState.busy) {
                        return;
                    } else {
                        PageSlot position = reader.getPageSlot();
                        if (position != null) {
                            ScaledDrawManager drawer = this.controller;
                            MatrixController ss = drawer.pageMatrix;
                            final int p1 = ss != null ? ss.getOffset() : 0;
                            final int p2 = p1 + Math.abs((int) ((float) drawer.pageWidthHint * 0.5F));

                            pageScrast.scrollToPosition(p1, p2, false);
                            return;
                        } else {
                            return;
                        }
                    }
                }
            default:
                view = this.viewer;
                if (view.getWidth() <= 0) {
                    return;
                } else {
                    PageState3 pageState = this.pageState;
                    if (!(pageState instanceof PageScrollView)) {
                        return;
                    }

                    PageScrollView pageScrast = (PageScrollView) pageState;
                    if (view.getWidth() <= 0 || pageState.busy) {
                        return;
                    } else {
                        PageSlot position = reader.getPageSlot();
                        if (position != null) {
                            ScaledDrawManager drawer = this.controller;
                            final int p1 = drawer.getPageTop();
                            final int p2 = p1 + Math.abs((int) ((float) drawer.pageHeightHint * 0.5F));

                            pageScrast.scrollToPosition(p1, p2, false);
                            return;
                        } else {
                            return;
                        }
                    }
                }
        }
    }

    /**
     * Edge touches have no effect in this controller.
     */
    @Override
    public final void onEdgeTouch(PageRenderer renderer, ReaderSession reader, float x, float y) {

    }

    /**
     * Mode 1 never turns pages on tap. Every other value, not only MODE_DEFAULT, defers to the
     * base handler when the viewer is unzoomed and horizontal drift is under 10, and otherwise
     * returns false.
     */
    @Override
    public boolean onTapPageTurn(ReaderSession reader) {
        switch (this.mode) {
            case 1:
                return false;
            default:
                if (this.viewer.isNotZoomed()) {
                    ReaderState state = this.state;
                    if (Math.abs(state.currentX - state.startX) < 10) {
                        return super.onTapPageTurn(reader);
                    }
                }
                return false;
        }
    }

    /**
     * Gives the target point for snapping: half the viewer width and half the visible content
     * height, so 1080 by 1800 gives (540, 900). Outside MODE_DEFAULT, a page matrix with
     * orientation 0 replaces y with half its height, so height 1200 gives y 600.
     */
    public final Point getCenterPoint() {
        switch (this.mode) {
            case 0:
                return new Point(this.viewer.getWidth() / 2, this.viewer.getVisibleContentHeight() / 2);
            default:
                BookViewer view = this.viewer;
                Point point = new Point(view.getWidth() / 2, view.getVisibleContentHeight() / 2);
                MatrixController matrix = this.controller.pageMatrix;
                if (matrix != null && matrix.orientation == 0) {
                    point.y = (matrix != null ? matrix.height : view.getVisibleContentHeight()) / 2;
                }
                return point;
        }
    }

    /**
     * Starts at most one animated pan toward getCenterPoint, and only when a page matrix exists,
     * the page state is not busy and the scale is at its minimum. MODE_DEFAULT corrects a y
     * mismatch first, then an x mismatch when orientation is 0 and the matrix offset is positive.
     * Other modes swap the axes and test getPageTop instead. When no pan starts, onScrollFinished
     * runs, so each call ends in exactly one of the two.
     */
    @Override
    public final void snapToPage() {
        switch (this.mode) {
            case 0:
                Point point = this.getCenterPoint();
                ScaledDrawManager controller = this.controller;
                if (controller.pageMatrix != null
                        && !this.pageState.busy
                        && controller.isAtMinScale()) {
                    if (point.y != controller.getCenterPoint().y) {
                        Args.animatePan(this, controller.getCenterPoint(), point);
                        return;
                    }

                    MatrixController matrix = controller.pageMatrix;
                    if (matrix != null && matrix.orientation == 0) {
                        if (point.x != controller.getCenterPoint().x) {
                            matrix = this.controller.pageMatrix;
                            final int p2 = matrix != null ? matrix.getOffset() : 0;

                            if (p2 > 0) {
                                Args.animatePan(this, this.controller.getCenterPoint(), point);
                                return;
                            }
                        }
                    }
                }

                this.controller.onScrollFinished();
                return;
            default:
                point = this.getCenterPoint();
                controller = this.controller;
                if (controller.pageMatrix != null
                        && !this.pageState.busy
                        && controller.isAtMinScale()) {
                    if (point.x != controller.getCenterPoint().x) {
                        Args.animatePan(this, controller.getCenterPoint(), point);
                        return;
                    }

                    MatrixController matrix = controller.pageMatrix;
                    if (matrix != null && matrix.orientation == 0) {
                        if (point.y != controller.getCenterPoint().y) {
                            if (this.controller.getPageTop() > 0) {
                                Args.animatePan(this, this.controller.getCenterPoint(), point);
                                return;
                            }
                        }
                    }
                }

                this.controller.onScrollFinished();
                return;
        }
    }

    /**
     * Returns the controller in every mode; drawPage scrolls through it.
     */
    @Override
    public final ScaledDrawManager getEndMarker() {
        switch (this.mode) {
            case 0:
                return this.controller;
            default:
                return this.controller;
        }
    }

    /**
     * The cast throws ClassCastException when pageState is another kind of PageState3.
     */
    @Override
    public final PageScrollView getStartMarker() {
        switch (this.mode) {
            case MODE_DEFAULT:
                return (PageScrollView) this.pageState;
            default:
                return (PageScrollView) this.pageState;
        }
    }

    /**
     * Returns the latest tracked touch point, which onTouchEvent updates, as a new Point on each
     * call.
     */
    @Override
    public final Point getOrigin() {
        switch (this.mode) {
            case 0:
                return new Point(this.state.currentX, this.state.currentY);
            default:
                return new Point(this.state.currentX, this.state.currentY);
        }
    }

    @Override
    public final void reset() {
        switch (this.mode) {
            case 0:
                Args.resetZoom(this);
                return;
            default:
                Args.resetZoom(this);
                return;
        }
    }

    /**
     * Has no effect in any mode.
     */
    @Override
    public final void reset2() {
        switch (this.mode) {
            case MODE_DEFAULT:
                return;
            default:
                return;
        }
    }

    /**
     * Sets the controller's zoom mode to ZOOM_OUT, then animates back to scale 1.0 from the given
     * point toward getCenterPoint.
     */
    @Override
    public final void setOrigin(Point origin) {
        switch (this.mode) {
            default:
                ScaledDrawManager drawer = this.getEndMarker();
                drawer.zoomMode = ZoomDirection.ZOOM_OUT;

                this.transform(1.0f, origin, this.getCenterPoint());
                return;
        }
    }

    /**
     * Every mode hands the scale, focus and center to Args.animateZoom unchanged.
     */
    @Override
    public final void transform(float scale, Point focus, Point center) {
        switch (this.mode) {
            case 0:
                Args.animateZoom(this, scale, focus, center);
                return;
            default:
                Args.animateZoom(this, scale, focus, center);
                return;
        }
    }
}
