/*
 * Routes a book viewer's MotionEvents through an optional back-press gesture detector, a
 * single-pointer gesture detector and a scale detector, then through its own down, move, up and
 * cancel handling. That handling tracks touch coordinates in the shared ScrollInfo and
 * text-selection handles in SelectionState. A runnable posted on each down acts as the long-press
 * timer, and later events remove it. Selection changes, taps, links and gestures go to the
 * ReaderTouchCallback, and each touch result is posted back to the viewer as a TouchRunnable.
 * Subclasses supply hit testing, selection point updates and page-change hooks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.ReaderFragmentCallbacks;
import com.zalratec.books.gui.views.reader.BookViewer;

import java.util.Objects;

public abstract class ReaderTouchHandler implements EventHolder, TouchSource {

    /**
     * Read once when the class loads; each ACTION_DOWN posts longPressRunnable with this delay,
     * and removing it before the delay elapses keeps it from running.
     */
    public static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    public final ReaderPreferences appConfig;
    public final BookViewer bookViewer;
    public final SelectionState selectionState;
    public final ScrollInfo touchState;
    public final ViewAnimation zoomState;
    /**
     * While true, every event reaching handleTouchEvent cancels the long-press timer; an up or a
     * second pointer clears it, and with multiTouch unset the event stops there.
     */
    public boolean longPressActive;
    /**
     * Set once an event carries more than one pointer, or by handleMove when the point lies inside
     * the selection; cleared only on an up that reports one pointer. While set, the single-pointer
     * gesture detector is skipped.
     */
    public boolean multiTouch;
    public ReaderTouchCallback callback;
    public final int borderTouchScale;
    public float pinchAccumulator;
    public final ScaleGestureDetector scaleDetector;
    public float downY;
    public float downX;
    public final ObjectWrapper gestureDetector;
    /**
     * Built only when a BackPressHandler is given; it sees each event first and swallows any event
     * its detector reports as consumed.
     */
    public ObjectWrapper secondGestureDetector;
    public final GestureOwner gestureOwner;
    public final Handler handler;
    public final ObfuscatedRunnable longPressRunnable;
    public final SimpleGestureListener simpleGestureListener;
    public boolean pendingScroll;
    public boolean pendingZoom;

    public ReaderTouchHandler(
            GestureOwner gestureOwner, BackPressHandler backPressHandler, ViewAnimation viewAnimation,
            ScrollInfo touchState, Context context, ScaleGestureDetector scaleGestureDetector, BookViewer bookViewer) {
        this.handler = new Handler();
        // Posted on each ACTION_DOWN and removed on lift, during a long press, on a handle move
        // and on a move inside the selection.
        this.longPressRunnable = new ObfuscatedRunnable(this, 20);
        this.pendingScroll = false;
        this.pendingZoom = false;
        this.longPressActive = false;
        this.multiTouch = false;
        this.downX = -1.0f;
        this.downY = -1.0f;
        this.pinchAccumulator = 0.0f;
        this.simpleGestureListener = new SimpleGestureListener(this, 0);
        this.touchState = touchState;
        this.bookViewer = bookViewer;
        this.zoomState = viewAnimation;
        // The application context must be an App; any other type makes this cast throw
        // ClassCastException.
        this.appConfig = ((App) context.getApplicationContext()).userSettings;
        this.gestureOwner = gestureOwner;
        int borderPx = context.getResources().getDimensionPixelSize(R.dimen.size_selection_border_touch_area);
        int screenHeight = UiUtils.getScreenHeight(context);
        this.selectionState = new SelectionState(borderPx, screenHeight);
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Scale factor chosen by screen density bucket
        int scale = 1;
        // Densities of 640 and up give 2, 480 to 639 give 3, and 320 to 479 give 4; anything lower
        // keeps 1. A 420 dpi screen, for example, ends with 4.
        if (densityDpi >= 640) {
            scale = 2;
        } else {
            if (densityDpi >= 480) {
                scale = 3;
            } else if (densityDpi >= 320) {
                scale = 4;
            }
        }
        this.borderTouchScale = scale;
        this.scaleDetector = scaleGestureDetector;
        this.gestureDetector = new ObjectWrapper(context, this.simpleGestureListener);
        if (backPressHandler != null) {
            Objects.toString(backPressHandler);
            this.secondGestureDetector = new ObjectWrapper(context, new GestureListener(this, backPressHandler));
        }
    }

    /**
     * Page hooks forward to the abstract implementations: onPageSelected goes to
     * onPageChangedImpl, and onPageChanged below goes to onPageChangedCore.
     */
    public void onPageSelected(ReaderSession readerSession) {
        this.onPageChangedImpl(readerSession);
    }

    /**
     * False only for a ScrollGestureHandler that has scrolled in either direction while the
     * selection lies on the open book; every other case yields true.
     */
    public final boolean isSelectionValid() {
        return !(this instanceof ScrollGestureHandler && (this.touchState.scrolledHorizontally || this.touchState.scrolledVertically) && this.selectionState.hasSelectionOn(this.bookViewer.book));
    }

    /**
     * Subclass hit test used by handleMove; its result is also stored in multiTouch.
     */
    public abstract boolean isInSelection(int n, int n2);

    public abstract boolean isSelecting();

    /**
     * Reports a start point at the top-left of startBounds and an end point at the bottom-left of
     * endBounds (y plus height), together with both pages. The report is skipped unless both
     * bounds and both texts are non-null. Example: endBounds at y 300 with height 20 gives an end
     * y of 320.
     */
    public final void updateSelectionRange() {
        if (this.bookViewer.book == null) {
            return;
        }
        PageEngine vf;

        if ((vf = this.getCurrentPage()) == null) {
            return;
        }

        String text1 = vf.getText(false);
        String text2 = vf.getText(true);
        SelectionState state = this.selectionState;
        // selectedText is replaced even when no callback is set or the report is skipped, and it
        // may become null.
        state.selectedText = text1;
        if (this.callback != null) {
            Point point1 = null;
            if (state.startBounds != null) {
                Bounds bounds = state.startBounds;
                point1 = new Point(bounds.x, bounds.y);
            }

            Point point2 = null;
            if (state.endBounds != null) {
                Bounds bounds = state.endBounds;
                point2 = new Point(bounds.x, bounds.y + bounds.height);
            }

            if (point1 != null && point2 != null && text1 != null && text2 != null) {
                this.callback.onSelectionChanged(text1, text2, point1.x, point1.y, point2.x, point2.y, state.startPage, state.endPage, this.touchState.handledByCallback);
            }
        }
    }

    /**
     * Runs a deferred selection refresh once the page settles. With no page pending, an ongoing
     * scroll, or an animation whose postAction is neither the current page nor -3, only records
     * the current page and waits. The refresh runs when nothing is pending, or when
     * currentPageChanged is true and the pending page differs from the current one; otherwise
     * needsUpdate stays set. Example: pendingPage 5, current page 6 and currentPageChanged true
     * lead to a refresh.
     */
    public final void checkPendingSelection(boolean currentPageChanged) {
        SelectionState state = this.selectionState;
        if (!state.active || !state.needsUpdate) {
            return;
        }
        BookViewer bookViewer = this.bookViewer;
        if (bookViewer.book == null) {
            return;
        }
        int currentPage = bookViewer.book.getCurrentPage();
        int pendingPage = state.pendingPage;
        if (pendingPage < 0) {
            ScrollInfo scrollInfo = this.touchState;
            if (scrollInfo.scrolledVertically || scrollInfo.scrolledHorizontally) {
                state.pendingPage = currentPage;
                return;
            }
            ViewAnimation animation = this.zoomState;
            if (animation.running) {
                int postAction = animation.postAction;
                if (postAction != currentPage && postAction != -3) {
                    state.pendingPage = currentPage;
                    return;
                }
            }
        }
        if (pendingPage < 0 || (currentPageChanged && pendingPage != currentPage)) {
            Point anchor = null;
            if (state.startBounds != null) {
                Bounds bounds = state.startBounds;
                anchor = new Point(bounds.x, bounds.y);
            }
            // Clearing pendingPage and needsUpdate first makes later calls return at once until
            // dispatchTouch sets needsUpdate again.
            state.pendingPage = -1;
            (anchor == null ? "null" : Integer.valueOf(anchor.y)).toString();
            state.needsUpdate = false;
            // A selection still on the open book is refreshed and reported; otherwise it is reset.
            if (state.hasSelectionOn(bookViewer.book)) {
                this.updateSelectionRange();
            } else {
                this.resetSelection();
            }
        }
    }

    public void onTapUp() {
    }

    /**
     * Engine state returns to 1 only when a page is open; pendingPage, needsUpdate, handleType and
     * the start and end pages keep their values.
     */
    public final void resetSelection() {
        PageEngine vf;
        if (this.bookViewer.book != null) {
            vf = this.getCurrentPage();
        } else {
            vf = null;
        }
        if (vf != null) {
            vf.setState(1);
        }
        SelectionState state = this.selectionState;
        state.active = false;
        state.dragging = false;
        state.startBounds = null;
        state.endBounds = null;
        state.selectedText = null;
    }

    public final PageEngine getCurrentPage() {
        ReaderSession session = this.bookViewer.book;
        if (session != null) {
            return session.getEngine();
        }
        return null;
    }

    public void onScrollStart() {
    }

    /**
     * getBounds(true) and getBounds(false) must both be non-null, otherwise the stored bounds stay
     * as they were; the origin bounds are passed on as returned.
     */
    public final void setSelectionRange(PageEngine handler) {
        Bounds bounds = handler.getBounds(true);
        Bounds endBounds = handler.getBounds(false);
        if (bounds == null || endBounds == null) {
            return;
        }
        Bounds originBounds = handler.getOriginBounds();
        selectionState.updateBounds(bounds, endBounds, originBounds);
    }

    /**
     * Events pass through in order: the back-press detector, the single-pointer detector, the
     * long-press check, the scale detector, then the action switch. Each stage can end processing
     * early.
     */
    public void handleTouchEvent(MotionEvent event) {
        Point point1;
        Point point2;
        point1 = null;

        ObjectWrapper objectWrapper = this.secondGestureDetector;
        if (objectWrapper != null) {
            // A consumed event goes nowhere else, not even to the scale detector.
            boolean result = ((GestureDetector) objectWrapper.value).onTouchEvent(event);

            if (result) {
                Objects.toString(this.secondGestureDetector);
                return;
            }
        }
        int pointerCount = event.getPointerCount();
        if (pointerCount > 1) {
            this.multiTouch = true;
        }
        BookViewer viewer = this.bookViewer;
        // The gesture detector sees only plain single-finger sequences: no active selection on the
        // viewer and no multi-pointer event since the last single-pointer up.
        if (!viewer.isSelectionActive() && !this.multiTouch && pointerCount == 1) {
            ((GestureDetector) this.gestureDetector.value).onTouchEvent(event);
        }
        // An up or a second pointer ends the long press and clears the page-turn flag through the
        // owner, which must be a ReaderFragmentCallbacks.
        if (this.longPressActive) {
            this.handler.removeCallbacks(this.longPressRunnable);
            if (event.getAction() == MotionEvent.ACTION_UP || pointerCount > 1) {
                if (this.longPressActive) {
                    GestureOwner gestureOwner = this.gestureOwner;

                    if (gestureOwner != null) {
                        ((ReaderFragmentCallbacks) gestureOwner).clearPageTurnFlag();
                    }
                }
                this.pinchAccumulator = 0.0f;
                this.longPressActive = false;
            }
            if (!this.multiTouch) {
                return;
            }
        }
        // The scale detector sees every event that reaches this point, whatever its pointer count.
        if (this.scaleDetector != null) {
            this.scaleDetector.onTouchEvent(event);
        }
        int n = (int) event.getX();
        int n2 = (int) event.getY();
        // Pre-event coordinates, saved before the updates below; adjustScroll may put them back as
        // the current position on up and move.
        int currentXSnapshot = this.touchState.currentX;
        int currentYSnapshot = this.touchState.currentY;
        PageEngine vf = viewer.book != null ? this.getCurrentPage() : null;
        if (vf == null) {
            return;
        }
        if (viewer.book == null) {
            return;
        }
        this.onScrollStart();
        event.getAction();
        // Two pointers mark a pinch and block drag dispatch until the next ACTION_DOWN. The event
        // goes no further, unless it is a cancel.
        switch (pointerCount) {
            case 2: {
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    break;
                }
                this.touchState.pinching = true;
                this.touchState.blocked = true;
                return;
            }
        }
        // previous takes the old current and current takes this event; n3 and n4 are offsets from
        // the down point. Example: a down at (100, 200) and an event at (130, 180) give n3 30 and
        // n4 -20.
        this.touchState.previousX = this.touchState.currentX;
        this.touchState.currentX = n;
        this.touchState.previousY = this.touchState.currentY;
        this.touchState.currentY = n2;
        int n3 = n - this.touchState.downX;
        int n4 = n2 - this.touchState.downY;
        int n5 = event.getAction();
        SelectionState selection = this.selectionState;
        // getAction is unmasked: 0 is down, 1 up, 2 move and 3 cancel. Pointer-down, pointer-up
        // and any other code return here without effect.
        switch (n5) {
            default: {
                return;
            }
            case 3: {
                // A cancel blocks dispatch until the next down and ends a pinch.
                this.touchState.blocked = true;
                this.touchState.pinching = false;
                return;
            }
            case 1: {
                // With a nonzero engine mode, the lift point is checked against the handles and
                // adjustScroll may rewrite the current position; the handle type falls back to the
                // engine mode when no handle was grabbed.
                if (vf.getMode() != 0) {
                    int touchContentPoint = selection.findHandleAt(viewer.book, vf.getMode(), n, n2);
                    int handleType;
                    if ((handleType = selection.handleType) == 0) {
                        handleType = vf.getMode();
                    }
                    this.adjustScroll(touchContentPoint, handleType, currentXSnapshot, currentYSnapshot);
                }
                // A pinch lift skips finishTouch, so no tap, link or selection action fires for
                // it.
                if (!this.touchState.pinching) {
                    this.finishTouch(event, vf, viewer.book, n3, n4);
                }
                this.touchState.pinching = false;
                this.pendingZoom = false;
                this.pinchAccumulator = 0.0f;
                // On ACTION_UP the pointer count still includes the lifting finger, so a count of
                // one means the last finger left and multiTouch can reset.
                if (event.getPointerCount() != 1) return;
                this.multiTouch = false;
                return;
            }
            case 2: {
                if (this.touchState.pinching) {
                    return;
                }
                // Dragging means the down missed both handles. A ScrollGestureHandler checks the
                // point against the selection; other handlers send empty text to the callback and
                // reset the engine state to 1.
                if (this.selectionState.active) {
                    if (this.selectionState.dragging) {
                        if (this instanceof ScrollGestureHandler) {
                            this.handleMove(n3, n4);
                        } else {
                            if (this.callback != null) {
                                this.callback.onTextAction("", true);
                            }
                            vf.setState(1);
                        }
                    } else {
                        // A handle was grabbed on down: scroll flags are cleared, the position may
                        // be clamped, the long press is cancelled and the move is dispatched to
                        // update the selection.
                        this.touchState.scrolledVertically = false;
                        this.touchState.scrolledHorizontally = false;
                        if (vf.getMode() != 0) {
                            n5 = selection.findHandleAt(viewer.book, vf.getMode(), n, n2);
                            int n8 = selection.handleType;
                            if (n8 == 0) {
                                n8 = vf.getMode();
                            }
                            this.adjustScroll(n5, n8, currentXSnapshot, currentYSnapshot);
                        }
                        this.handler.removeCallbacks(this.longPressRunnable);
                        this.dispatchTouch(false, event);
                    }
                } else {
                    // Without a selection, moves are dropped while blocked; engine mode 1 only
                    // checks the point against the selection, and other modes dispatch the move.
                    if (!this.touchState.blocked) {
                        if (vf.getMode() == 1) {
                            this.handleMove(n3, n4);
                        } else {
                            this.dispatchTouch(false, event);
                        }
                    }
                }
                if (!this.touchState.scrolledHorizontally && !this.touchState.scrolledVertically) return;
                viewer.postInvalidate();
                return;
            }
            case 0: {
                // Each down arms the long-press timer and opens a fresh sequence: unblocked,
                // tracked, not yet owned by the callback, with the down point and time recorded.
                this.handler.postDelayed(this.longPressRunnable, LONG_PRESS_TIMEOUT);
                this.onPressStarted();
                this.touchState.blocked = false;
                this.touchState.downTracked = true;
                this.touchState.handledByCallback = false;
                this.touchState.downX = n;
                this.touchState.downY = n2;
                this.touchState.downTime = System.currentTimeMillis();
                int mode = vf.getMode();
                selection.dragging = false;
                // With an active selection the touch is tested against the start handle area first
                // (type 2), then the end handle area (type 3). A hit sets the engine state to that
                // type; a miss marks the touch as dragging.
                if (this.selectionState.active) {
                    selection.handleType = 0;
                    if (this.selectionState.startBounds != null && this.selectionState.endBounds != null) {
                        // Hit areas around the start and end handles, shifted near the screen edges
                        Bounds bounds = this.selectionState.startBounds;
                        point1 = new Point(bounds.x, bounds.y);
                        int size = this.selectionState.borderSize;
                        // The start area is a square with half-side borderSize around the top-left
                        // of startBounds, moved down by half that size when the touch lies within
                        // borderSize of the view top. Example: size 40 and touch y 30 give factor
                        // 0.5, so the square spans handle y minus 20 to handle y plus 60.
                        float factor = n2 - size < 0 ? 0.5f : 0.0f;
                        Rect r = new Rect(
                                point1.x - size,
                                point1.y - size + ((int) (factor * (float) size)),
                                point1.x + size,
                                point1.y + size + ((int) (factor * (float) size))
                        );
                        if (r.contains(n, n2)) {
                            selection.handleType = 2;
                        } else {
                            Bounds bounds2 = this.selectionState.endBounds;
                            point2 = new Point(bounds2.x, bounds2.y);
                            // The end area is centred on the bottom edge of endBounds and moves up
                            // by half of borderSize when the touch lies within borderSize of
                            // viewHeight.
                            float factor2 = n2 + size > this.selectionState.viewHeight ? 0.5f : 0.0f;
                            Rect r2 = new Rect(
                                    point2.x - size,
                                    point2.y + this.selectionState.endBounds.height - size - ((int) (factor2 * (float) size)),
                                    point2.x + size,
                                    point2.y + this.selectionState.endBounds.height + size - ((int) (factor2 * (float) size))
                            );
                            if (r2.contains(n, n2)) {
                                selection.handleType = 3;
                            }
                        }
                    }
                    if (selection.handleType != 0) {
                        vf.setState(selection.handleType);
                    } else {
                        selection.dragging = true;
                    }
                    // handleType is 0, 2 or 3 here, never 1, so a down with an active selection is
                    // always dispatched; only engine mode 1 without a selection stops here.
                    mode = selection.handleType;
                }
                if (mode == 1) return;

                this.dispatchTouch(false, event);

                return;
            }
        }
    }

    /**
     * Dispatch runs before the scroll flags are cleared, because dispatchTouch reads them to
     * decide whether to redraw.
     */
    public final void finishTouch(MotionEvent event, PageEngine engine, ReaderSession session, int n, int y) {
        this.handler.removeCallbacks(this.longPressRunnable);
        this.dispatchTouch(true, event);
        SelectionState selection = this.selectionState;
        // onSelectionUpdate runs when there is no selection, and always for a
        // ScrollGestureHandler.
        if (!selection.active || this instanceof ScrollGestureHandler) {
            this.onSelectionUpdate(session, engine, n, y);
        }
        SelectionState selection2 = this.selectionState;
        // A drag that missed the handles while a selection was active sends the selected text to
        // the callback if the selection is still valid, then resets the renderer.
        if (selection2.active) {
            if (selection2.dragging) {
                if (this.isSelectionValid()) {
                    String selectedText = selection2.selectedText;
                    if (this.callback != null && selectedText != null) {
                        this.callback.onTextAction(selectedText, true);
                    }
                    this.bookViewer.resetRenderer();
                }
            }
        }
        this.touchState.scrolledHorizontally = false;
        this.touchState.scrolledVertically = false;
    }

    public abstract void onPressStarted();

    /**
     * Acts only after a tracked down. The assignment makes multiTouch record whether the point
     * lies in the selection, so a hit also bypasses the single-pointer detector. The long press is
     * cancelled on a hit or while isSelecting is true.
     */
    public final void handleMove(int endX, int endY) {
        if (this.touchState.downTracked && ((this.multiTouch = this.isInSelection(endX, endY)) || this.isSelecting())) {
            this.handler.removeCallbacks(this.longPressRunnable);
        }
    }

    public void postTouchResult(final MotionEvent event, final boolean actionDone, final boolean touchHandled) {
        // Nothing is posted without a touch listener or an event. A PdfPageLoader page cache
        // delays the TouchRunnable by 200 ms; other caches post it with no delay.
        if (this.bookViewer.touchListener == null || event == null) {
            return;
        }
        final int delayMs;

        if ((this.bookViewer.pageCache instanceof PdfPageLoader)) {
            delayMs = 200;
        } else {
            delayMs = 0;
        }
        this.bookViewer.postDelayed(new TouchRunnable(this, event, actionDone, touchHandled, 0), delayMs);
    }

    /**
     * A callback-owned touch goes to onGesture, and a blocked touch counts as not consumed.
     * Otherwise an up with no selection tries links first and then the tap callback, and other
     * events count as consumed when a selection is active or being dragged.
     */
    public final void dispatchTouch(boolean isUpEvent, MotionEvent event) {
        PageEngine vf = this.bookViewer.book != null ? this.getCurrentPage() : null;
        BookViewer bookViewer;
        boolean consumed;

        if ((bookViewer = this.bookViewer).book == null) {
            return;
        }
        consumed = false;
        boolean tapHandled = false;
        SelectionState selection = this.selectionState;
        if (this.touchState.handledByCallback) {
            if (this.callback != null) {
                consumed = this.callback.onGesture(this, event, isUpEvent);
            }

        } else if (!this.touchState.blocked) {
            boolean handled;
            // An active selection is updated at the event point before the result is decided, and
            // it always counts as handled.
            if (vf != null && selection.active) {
                int mode = vf.getMode();
                this.updateSelectionAt(event, vf, mode, false);

                handled = true;
            } else {
                handled = selection.dragging;
            }

            if (isUpEvent && !selection.active) {
                if (this.handleLink(this.touchState.currentX, this.touchState.currentY)) {
                    consumed = true;
                } else {
                    if (this.callback != null) {
                        consumed = this.callback.onTap(this);
                    }
                    // tapHandled is true only when the tap callback consumed the up, never for a
                    // link.
                    tapHandled = consumed;
                }

            } else {
                consumed = handled;
            }
        }

        // Posted for blocked and unconsumed events too, before any early return below.
        this.postTouchResult(event, consumed, tapHandled);
        if (!selection.active || !isUpEvent) {
            return;
        }

        // After an up with an active selection, a running zoom animation or a valid drag skips the
        // refresh. Otherwise needsUpdate is set for checkPendingSelection, and the view redraws
        // only when not selecting and not scrolled.
        if (this.zoomState.running) {
            return;
        }

        if (selection.dragging && this.isSelectionValid()) {
            return;
        }

        selection.needsUpdate = true;
        if (this.isSelecting()) {
            return;
        }

        if (this.touchState.scrolledVertically || this.touchState.scrolledHorizontally) {
            return;
        }
        bookViewer.postInvalidate();
    }

    public final void updateSelectionAt(MotionEvent event, PageEngine vf, int mode, boolean isScan) {
        BookViewer bookViewer = this.bookViewer;
        ReaderSession session = bookViewer.book;
        // Skipped while dragging, with no open book, in engine mode 0, or before the viewer has a
        // size.
        if (this.selectionState.dragging || session == null || mode == 0) {
            return;
        }
        if (bookViewer.getWidth() <= 0 || bookViewer.getHeight() <= 0) {
            return;
        }

        // The selection point moves before the zoom check, so during an animation the point still
        // updates but the range does not.
        if (event != null) {
            this.updateSelectionPoint(vf, session, event.getX(), event.getY());
        }

        if (this.zoomState.running) {
            return;
        }

        if (event != null) {
            // Only an up with isScan true, an active selection and selected text moves the engine
            // to state 2.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (isScan) {
                        if (this.selectionState.active) {
                            if (this.selectionState.selectedText != null) {
                                vf.setState(2);
                            }

                        }
                }
            }
        }

        ScrollInfo info = this.touchState;
        session.getPageLayout(info.currentX, info.currentY, mode);
        // The stored selection range is refreshed from the engine's bounds.
        this.setSelectionRange(vf);

    }

    public abstract void updateSelectionPoint(PageEngine vf, ReaderSession session, float f, float f2);

    /**
     * Returns true when the touch was taken as a link. An active or dragging selection swallows
     * any link, returning true with no callback. An internal page link counts only with a callback
     * and non-empty resolved text, and an external one returns the callback's answer. Web links
     * return true even without a callback or text, and search links apply only to callback-owned
     * touches. Other links go to onPageLink for tracked, non-callback touches with no selection.
     */
    public final boolean handleLink(int touchX, int touchY) {
        BookViewer bookViewer = this.bookViewer;
        PageEngine vf = bookViewer.book != null ? this.getCurrentPage() : null;
        if (vf == null || bookViewer.book == null || vf.getMode() == 0)  {
            return false;
        }
        Registry link = bookViewer.book.getPageLayout(touchX, touchY, vf.getMode());
        if (link == null) {
            return false;
        }
        SelectionState selection = this.selectionState;
        if (selection.active || selection.dragging) {
            return true;
        }
        if (link.isPageLink) {
            if (link.isInternal) {
                if (this.callback != null) {
                    String targetText = vf.resolveText(link.text.toString());
                    if (targetText != null && targetText.length() > 0) {
                        this.callback.onInternalLink(link.destination, targetText);
                        return true;
                    }
                }
            } else {
                ReaderTouchCallback listener = this.callback;
                if (listener != null) {
                    return this.callback.onDestinationTap(this, link.destination);
                }
            }
        } else if (link.isWebLink) {
            String webLink = link.text != null ? link.text.toString() : null;
            if (this.callback != null && webLink != null && webLink.length() != 0) {
                this.callback.onWebLink(webLink);
            }
            return true;
        } else if (link.isSearchLink && this.touchState.handledByCallback) {
            String searchText = link.altText != null ? link.altText.toString() : null;
            if (this.callback != null && searchText != null && searchText.length() != 0) {
                this.callback.onSearchLink(searchText);
            }
            return true;
        } else if (this.touchState.downTracked && !this.touchState.handledByCallback && !selection.active) {
            TextCallback textCallback = this.callback;
            if (textCallback != null) {
                return textCallback.onPageLink(link.pageIndex);
            }
        }
        return false;
    }

    /**
     * Acts only when the handle lookup gave 1 and the handle type is 2 or 3. It then puts the
     * pre-event snapshot back as the current position, with the event position as previous, after
     * possibly moving the snapshot y relative to the opposite selection bound.
     */
    public final void adjustScroll(int n, int n2, int n3, int n4) {
        ReaderSession session = this.bookViewer.book;
        if (session == null) {
            return;
        }
        if (n != 1) {
            return;
        }
        if (n2 != 2 && n2 != 3) {
            return;
        }
        int currentY = this.touchState.currentY;
        int n5 = this.selectionState.handleType;
        if (n5 == 3) {
            if (this.selectionState.startBounds != null) {
                // For the end handle (type 3), the start page must lie from the current page
                // through the page count and the snapshot y must be above the current y. y then
                // becomes the start top plus twice its height, and a negative start y takes its
                // top from getEdgeBounds(true). Example: start y 100 and height 20 give 140.
                if (this.selectionState.handleType == 3 && this.selectionState.startPage >= session.getCurrentPage() && this.selectionState.startPage <= session.getPageCount() && n4 < currentY) {
                    n5 = this.selectionState.startBounds.y;
                    float top = n5 < 0 ? Big5Decoder.forPage(session.getEngine()).getEdgeBounds(true).y : n5;
                    n4 = (int) (top + (float) this.selectionState.startBounds.height * 2.0f);
                }
            }
        } else if (n5 == 2 && this.selectionState.endBounds != null && this.selectionState.handleType == 2 && this.selectionState.endPage >= session.getCurrentPage() && this.selectionState.endPage <= session.getPageCount() && n4 > currentY) {
            // For the start handle (type 2) the mirror case applies: with the end page in range
            // and the snapshot y below the current y, y becomes the end bottom minus twice its
            // height. Example: end y 300 and height 20 give a bottom of 320 and y 280.
            n5 = this.selectionState.endBounds.y + this.selectionState.endBounds.height;
            float bottom = n5 < 0 ? Big5Decoder.forPage(session.getEngine()).getEdgeBounds(false).y : n5;
            n4 = (int) (bottom - (float) this.selectionState.endBounds.height * 2.0f);
        }
        // Runs whenever the early checks pass, whether or not y was clamped.
        this.touchState.previousX = this.touchState.currentX;
        this.touchState.previousY = this.touchState.currentY;
        this.touchState.currentX = n3;
        this.touchState.currentY = n4;
    }

    public void onPageChanged(ReaderSession readerSession) {
        this.onPageChangedCore(readerSession);
    }

    public abstract boolean onPageReady(ReaderSession readerSession);

    public abstract boolean hasPageContent(ReaderSession readerSession);

    public abstract void onPageChangedImpl(ReaderSession readerSession);

    public abstract void onPageChangedCore(ReaderSession readerSession);

    public abstract void onSelectionUpdate(ReaderSession readerSession, PageEngine vf, int n, int n2);

}
