/*
 * Turns raw touch events on the book view into across swipes, taps, link taps, long-press text
 * selection and pinch scaling, and leaves page switching, tap zones and selection-drag handling to
 * subclasses through abstract methods. onTouchEvent is the entry point: it feeds the double-tap
 * detector first, then the swipe gesture detector for single-finger touches outside selection
 * mode, then the scale detector, and then branches on down, move, up and cancel. The touch path,
 * the posted LongTapRunnable and dispatchTapEvent all read and write two shared objects:
 * touchPoint, which holds positions and the tap, long tap, swiping, scaling and doIt flags, and
 * selectionHelper, which holds the selection handles, mode and lock. A long press is a runnable
 * posted on ACTION_DOWN and removed again on movement, up, cancel or an across swipe. Touch-up
 * results reach the viewer's external listener through a delayed post.
 */
package com.zalratec.books.gui.views.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_SCREEN_SELECTION_MODE;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.ReadProgressInfo;
import com.zalratec.books.gui.views.ILongTapEventHandler;
import com.zalratec.books.mvp.presenters.OnSwipeListener;
import com.zalratec.books.pdf.engine.IBookEngine;
import com.zalratec.books.pdf.engine.PdfBookEngine;
import com.zalratec.books.pdf.view.reader.BookComponentFabric;
import com.zalratec.books.pdf.view.reader.ScaledScrollCloser;
import com.zalratec.books.utils.ViewUtils;

import unnamed.DebugLog;
import unnamed.PageTapTarget;

/**
 * Abstract base for the reader's touch handling. Subclasses supply page switching, swipe
 * thresholds, tap-zone drawing and the handling of touches while a selection handle is dragged.
 */
public abstract class OnPageTouchEventHandler implements PageTapTarget, ILongTapEventHandler {

    /**
     * Read once from the platform's ViewConfiguration when the class loads, and used as the delay
     * before the long-press runnable fires.
     */
    public static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

    @NonNull
    public final BookViewer bookViewer;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this handler, and LongTapRunnable runs on that thread.
     */
    public final Handler longClickEventHandler = new Handler();

    public static final int MAX_DELAY_ON_DOUBLE_TAP_MS = 200;
    /**
     * Fractions of the view height. A touch that starts in the top 15% or the bottom 10% blocks
     * the swipe gesture (see onDown). Example: with a height of 1000, y below 150 or above 900
     * blocks it.
     */
    public static final float TOP_SWIPE_GESTURE_OFFSET_RELATE = 0.15f;
    public static final float BOTTOM_SWIPE_GESTURE_OFFSET_RELATE = 0.10f;

    @Nullable
    public ITapGestureInternalHandler tapGestureHandler;
    @NonNull
    public final TextSelectionHelper selectionHelper;
    @NonNull
    public final ScrollCloser scrollCloser;
    @Nullable
    public ScaleGestureDetector scaleGestureDetector;
    @NonNull
    public final TouchPoint touchPoint;
    public UserSettings userSettings;

    /**
     * A single instance is reused for every touch, so removeCallbacks with this object cancels
     * whichever long press is pending.
     */
    public LongTapRunnable onLongClickCallback = new LongTapRunnable();

    public boolean isInSwitchPageWhileSelectingArea = false;
    /**
     * Set once processLongTap has started a selection, so that a second long tap in the same
     * gesture extends the END handle. Cleared on ACTION_UP.
     */
    public boolean longTapInProcess = false;
    /**
     * Set by onSwipe once an across swipe passes the threshold. While it is set, onTouchEvent
     * cancels the long press and usually returns early. It is reset on up or when a second finger
     * lands.
     */
    public boolean isSwipeGestureStarted = false;

    public float touchXStartedSwitchPageWhileSelecting = -1;
    public float touchYStartedSwitchPageWhileSelecting = -1;

    @NonNull
    public final GestureDetectorCompat gestureDetector;
    @Nullable
    public BookViewer.OnAcrossSwipeListener onAcrossSwipeListener;

    /**
     * Density-based factor applied to the swipe velocity before it is added to
     * currentSwipeGestureOffset. The constructor sets it from densityDpi.
     */
    public final int dpiMultiplex;

    /**
     * Sum of scaled swipe velocities for the current touch, compared with 500 in onSwipe. It is
     * reset on up and when a swipe ends.
     */
    public float currentSwipeGestureOffset = 0.f;

    /**
     * Set by a second pointer, by onDown in the edge strips, by a swipe in the wrong direction, or
     * by cancelLongClickOnMove. It is cleared only on an ACTION_UP that has a single pointer.
     */
    public boolean blockSwipeGesture = false;
    /**
     * While true, the scale detector is not fed and the two-finger branch is skipped. It is reset
     * on every ACTION_UP.
     */
    public boolean blockScaleGesture = false;

    @Nullable
    public GestureDetectorCompat doubleTapDetector;

    /**
     * Acts only while a selection is enabled and locked; dispatchTapEvent sets the lock on
     * touch-up. While the page is still moving, the current read position is parked in
     * pendingHandleIndex and the menu is held back until a later call.
     */
    public void refreshSelectionMenu(boolean forceRefresh) {
        if (!isInSelectingMode() || !selectionHelper.selectionLocked) {
            return;
        }
        final Book book = bookViewer.book;
        if (book != null) {
            int readPosition = book.getReadPosition();
            // A swipe is in progress, so the read position is remembered and nothing is shown yet.
            if (selectionHelper.pendingHandleIndex < 0 &&
                    (touchPoint.isSwipingX || touchPoint.isSwipingY)) {
                selectionHelper.pendingHandleIndex = readPosition;
                return;
            }
            // Auto-scrolling toward a target other than the current read position (or the value
            // -3) also defers the menu.
            if (selectionHelper.pendingHandleIndex < 0 &&
                    scrollCloser.isWorking() &&
                    !(scrollCloser.switchTarget == readPosition || scrollCloser.switchTarget == -3)) {
                selectionHelper.pendingHandleIndex = readPosition;
                return;
            }
            // Example: with pending -1 the menu is handled at once. With pending 12, read position
            // 14 and forceRefresh, it is handled too. With pending 12 and read position 12, or
            // without forceRefresh, nothing happens.
            if (selectionHelper.pendingHandleIndex < 0 || (forceRefresh && selectionHelper.pendingHandleIndex != readPosition)) {
                Point dPoint = null;
                if (selectionHelper.anchorPoint != null) {
                    dPoint = new Point(selectionHelper.anchorPoint.x, selectionHelper.anchorPoint.y);
                }

                // Resetting the pending index and the lock here means each lock leads to at most
                // one notify or clear.
                selectionHelper.pendingHandleIndex = -1;
                DebugLog.newBuilder("showSelectedTextMenu: topLeft.y = ").append(dPoint == null ? "null" : dPoint.y).append("; readPosition = ").append(readPosition).toString();
                selectionHelper.selectionLocked = false;
                // A selection still on screen is reported to the handler; one scrolled away is
                // dropped entirely.
                if (selectionHelper.isSelectionVisible(bookViewer.book)) {
                    OnPageTouchEventHandler.this.notifyTextSelected();
                } else {
                    clearSelectionState();
                }
            }
        }
    }

    /**
     * Resets the engine's selection mode and every handle and text field in selectionHelper.
     * selectionLocked and pendingHandleIndex are left unchanged.
     */
    public void clearSelectionState() {
        IBookEngine bookEngine = null;
        if (bookViewer.book != null) {
            bookEngine = getBookEngine();
        }
        if (bookEngine != null) {
            bookEngine.setSelectionMode(TAL_SCREEN_SELECTION_MODE.NONE);
        }
        selectionHelper.selectionEnabled = false;
        selectionHelper.selectionInProgress = false;
        selectionHelper.cursorPoint = null;
        selectionHelper.anchorPoint = null;
        selectionHelper.selectedText = null;
    }

    /**
     * Every path returns true, so the view keeps receiving the rest of the gesture. The order
     * matters: double tap, then the swipe detector, then the active swipe, then scaling, then
     * per-action handling.
     */
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // A recognised double tap consumes the event, and no other detector or branch sees it.
        if (doubleTapDetector != null && doubleTapDetector.onTouchEvent(ev)) {
            DebugLog.newBuilder("    after check doubleTapDetector = ").append(doubleTapDetector).toString();
            return true;
        }
        final int currentPointerCount = ev.getPointerCount();
        // A second finger blocks the swipe detector until a single-pointer ACTION_UP clears the
        // flag.
        if (currentPointerCount > 1) {
            blockSwipeGesture = true;
        }
        if (!bookViewer.isInSelectionMode() && !blockSwipeGesture) {
            if (currentPointerCount == 1) {
                gestureDetector.onTouchEvent(ev);
            }
        }
        // During an across swipe the long press can no longer fire. Lifting the finger or adding a
        // second one ends the swipe and notifies the listener.
        if (isSwipeGestureStarted) {
            longClickEventHandler.removeCallbacks(onLongClickCallback);
            if (ev.getAction() == MotionEvent.ACTION_UP || currentPointerCount > 1) {
                if (isSwipeGestureStarted) {
                    if (onAcrossSwipeListener != null) {
                        onAcrossSwipeListener.onSwipeEnd();
                    }
                }
                currentSwipeGestureOffset = 0.0f;
                isSwipeGestureStarted = false;
            }
            // The event stops here unless the swipe is blocked (for example by a second finger);
            // in that case it falls through to scaling.
            if (!blockSwipeGesture) {
                return true;
            }
        }
        if (scaleGestureDetector != null && !blockScaleGesture) {
            scaleGestureDetector.onTouchEvent(ev);
        }

        // Casting to int truncates the fractional coordinates.
        final int touchX = (int) ev.getX();
        final int touchY = (int) ev.getY();
        // The previous position is captured before setLastX and setLastY overwrite it, because
        // adjustTouchPointForSelection may restore it.
        final int prevTouchX = touchPoint.last_x;
        final int prevTouchY = touchPoint.last_y;

        IBookEngine bookEngine = null;
        if (bookViewer.book != null) {
            bookEngine = getBookEngine();
        }
        final Book book = bookViewer.book;

        // Without a loaded book and engine, no tap or selection handling is possible, but the
        // event is still consumed.
        if (bookEngine == null || book == null) {
            return true;
        }


        // Subclass hook, reached only when a book and an engine exist.
        onBeforeTouchEventProcess();

        int action = ev.getAction();

        // With two fingers the touch becomes a pinch. doIt makes later dispatches skip tap
        // handling, and the last position is not updated. ACTION_CANCEL is excluded so that its
        // branch can reset the flags.
        if (currentPointerCount == 2 && !blockScaleGesture && action != MotionEvent.ACTION_CANCEL) {
            touchPoint.isScaling = true;
            touchPoint.doIt = true;
            return true;
        }
        touchPoint.setLastX(touchX);
        touchPoint.setLastY(touchY);
        // Distances are read after the new last position has been stored in touchPoint.
        final int dx = touchPoint.getDistanceX();
        final int dy = touchPoint.getDistanceY();

        // Down: schedule the long press, mark the touch as a fresh tap and record where and when
        // it started.
        if (action == MotionEvent.ACTION_DOWN) {
            longClickEventHandler.postDelayed(onLongClickCallback, LONG_PRESS_TIMEOUT);
            updateIsSwipingFlagOnTouchDownEvent();
            touchPoint.doIt = false;
            touchPoint.isTap = true;
            touchPoint.isLongTap = false;
            touchPoint.start_x = touchX;
            touchPoint.start_y = touchY;
            touchPoint.startTouchTimestamp = System.currentTimeMillis();
            TAL_SCREEN_SELECTION_MODE selMode = bookEngine.getSelectionMode();
            selectionHelper.selectionInProgress = false;
            // With a selection showing, the code checks whether the finger landed on the start or
            // end handle; a hit picks the mode that drags that handle.
            if (selectionHelper.selectionEnabled) {
                selectionHelper.selectionMode = null;
                if (selectionHelper.cursorPoint != null && selectionHelper.anchorPoint != null) {
                    Point dPoint = new Point(selectionHelper.anchorPoint.x, selectionHelper.anchorPoint.y);
                    // The start-handle hit box is a square of side 2d centred on the anchor point,
                    // moved down by d/2 when touchY < d. Example: d 40, anchor (100,20), touch
                    // (110,30): the box spans x 60..140 and y 0..80, so the mode is START.
                    float multi = touchY - selectionHelper.defaultFallbackDistance < 0 ? 0.5f : 0;
                    Rect r = new Rect(dPoint.x - selectionHelper.defaultFallbackDistance, dPoint.y - selectionHelper.defaultFallbackDistance + (int) (multi * selectionHelper.defaultFallbackDistance),
                            dPoint.x + selectionHelper.defaultFallbackDistance, dPoint.y + selectionHelper.defaultFallbackDistance + (int) (multi * selectionHelper.defaultFallbackDistance));

                    if (r.contains(touchX, touchY)) {
                        selectionHelper.selectionMode = TAL_SCREEN_SELECTION_MODE.START;
                    } else {
                        dPoint = new Point(selectionHelper.cursorPoint.x, selectionHelper.cursorPoint.y);
                        // The end-handle box is centred on the bottom of the cursor (y + height),
                        // moved up by d/2 when touchY + d exceeds selectionHelper.tolerance.
                        multi = touchY + selectionHelper.defaultFallbackDistance > selectionHelper.tolerance ? 0.5f : 0;
                        r = new Rect(dPoint.x - selectionHelper.defaultFallbackDistance, dPoint.y + selectionHelper.cursorPoint.height - selectionHelper.defaultFallbackDistance - (int) (multi * selectionHelper.defaultFallbackDistance),
                                dPoint.x + selectionHelper.defaultFallbackDistance, dPoint.y + selectionHelper.cursorPoint.height + selectionHelper.defaultFallbackDistance - (int) (multi * selectionHelper.defaultFallbackDistance));
                        if (r.contains(touchX, touchY)) {
                            selectionHelper.selectionMode = TAL_SCREEN_SELECTION_MODE.END;
                        }
                    }
                }
                // If neither box was hit, selMode is null and selectionInProgress marks a touch
                // that started off the handles. Such a touch clears the selection on move or up.
                selMode = selectionHelper.selectionMode;
                String logMessage = "selectionHelper.getSelectionModeOnTouchStart: " + selMode;

                if (selMode != null) {
                    bookEngine.setSelectionMode(selMode);
                } else {
                    selectionHelper.selectionInProgress = true;
                }
            }

            // A null mode (no handle hit) is not NONE, so it is dispatched too. Only the engine's
            // NONE mode skips the dispatch.
            if (selMode != TAL_SCREEN_SELECTION_MODE.NONE) {
                dispatchTapEvent(false, ev, false);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves during a pinch are ignored completely.
            if (touchPoint.isScaling) {
                return true;
            }
            if (selectionHelper.selectionEnabled) {
                // The touch began off the handles. Unless the subclass allows swiping in selection
                // mode, the selection is dropped on the first move.
                if (selectionHelper.selectionInProgress) {
                    if (!allowSwipeWhileInSelectionMode()) {
                        if (tapGestureHandler != null) {
                            tapGestureHandler.onTextSelectionCleared("", true);
                        }
                        bookEngine.setSelectionMode(TAL_SCREEN_SELECTION_MODE.NONE);
                    } else {
                        cancelLongClickOnMove(dx, dy);
                    }
                } else {
                    // Dragging a handle: the page must not swipe. The resolved mode may restore
                    // the previous position, the long press is cancelled, and the dispatch moves
                    // the handle.
                    touchPoint.isSwipingX = false;
                    touchPoint.isSwipingY = false;
                    if (bookEngine.getSelectionMode() != null) {
                        TAL_SCREEN_SELECTION_MODE newSelectionMode = selectionHelper.resolveSelectionMode(
                                bookViewer.book,
                                bookEngine.getSelectionMode(),
                                touchX,
                                touchY
                        );
                        adjustTouchPointForSelection(
                                newSelectionMode,
                                selectionHelper.selectionMode != null ? selectionHelper.selectionMode :
                                        bookEngine.getSelectionMode(), prevTouchX, prevTouchY);
                    }
                    longClickEventHandler.removeCallbacks(onLongClickCallback);
                    dispatchTapEvent(false, ev, false);
                }
            } else {
                // doIt is set after a pinch or a cancel, so such touches never move or dispatch.
                if (!touchPoint.doIt) {
                    if (bookEngine.getSelectionMode() == TAL_SCREEN_SELECTION_MODE.NONE) {
                        cancelLongClickOnMove(dx, dy);
                    } else {
                        dispatchTapEvent(false, ev, false);
                    }
                }
            }
            // Redraw only while the page is being swiped.
            if (touchPoint.isSwipingY || touchPoint.isSwipingX) {
                bookViewer.postInvalidate();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Up: the final position gets the same handle adjustment as a move before the tap and
            // swipe are resolved.
            if (bookEngine.getSelectionMode() != null) {
                TAL_SCREEN_SELECTION_MODE newSelectionMode = selectionHelper.resolveSelectionMode(
                        bookViewer.book,
                        bookEngine.getSelectionMode(),
                        touchX,
                        touchY
                );
                adjustTouchPointForSelection(
                        newSelectionMode,
                        selectionHelper.selectionMode != null ? selectionHelper.selectionMode :
                                bookEngine.getSelectionMode(), prevTouchX, prevTouchY);
            }
            // A pinch ending does not count as a tap or a swipe.
            if (!touchPoint.isScaling) {
                onTouchUp(ev, bookEngine, book, dx, dy, false);
            }
            touchPoint.isScaling = false;
            longTapInProcess = false;
            blockScaleGesture = false;
            currentSwipeGestureOffset = 0.0f;
            // blockSwipeGesture stays set when fingers remain, so the swipe stays blocked for the
            // rest of the touch.
            if (ev.getPointerCount() == 1) {
                blockSwipeGesture = false;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancel ends a pinch too and drops the pending long press.
            touchPoint.doIt = true;
            touchPoint.isScaling = false;
            longClickEventHandler.removeCallbacks(onLongClickCallback);
        }

        return true;
    }

    /**
     * Swipe listener for gestureDetector, which is fed only single-pointer events outside
     * selection mode.
     */
    public final OnSwipeListener onGestureSwipeListener = new OnSwipeListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            final int currentViewerHeight = bookViewer.getHeight();
            // Starting a touch in the top or bottom strip blocks the swipe. Returning false leaves
            // the down event unconsumed by the detector.
            if (event.getY() < currentViewerHeight * TOP_SWIPE_GESTURE_OFFSET_RELATE || event.getY() > currentViewerHeight - currentViewerHeight * BOTTOM_SWIPE_GESTURE_OFFSET_RELATE) {
                blockSwipeGesture = true;
            }
            return false;
        }

        @Override
        public boolean onSwipe(Direction direction, float velocityX, float velocityY) {
            // Each call adds sqrt(vx² + vy²) × dpiMultiplex. Example: vx 300 and vy 400 give 500,
            // which reaches the threshold at once with dpiMultiplex 1 and gives 1000 with 2.
            currentSwipeGestureOffset += (float) Math.sqrt(Math.pow(velocityX, 2) + Math.pow(velocityY, 2)) * dpiMultiplex;
            if (currentSwipeGestureOffset < 500) {
                return false;
            }
            // In vertical text scroll an across swipe is horizontal, and in the other modes it is
            // vertical. A swipe along the other axis before any across swipe blocks the detector
            // for the rest of this touch.
            boolean scrollMode = bookViewer.getPageSwitchType() == PageSwitchType.VERTICAL_TEXT_SCROLL;

            if (scrollMode) {
                switch (direction) {
                    case RIGHT:
                    case LEFT:
                        if (onAcrossSwipeListener != null) {
                            onAcrossSwipeListener.onSwipe(velocityX);
                        }
                        isSwipeGestureStarted = true;
                        return true;
                    default:
                        if (!isSwipeGestureStarted) {
                            blockSwipeGesture = true;
                            return false;
                        } else {
                            return false;
                        }
                }
            }
            else {
                switch (direction) {
                    case UP:
                    case DOWN:
                        if (onAcrossSwipeListener != null) {
                            onAcrossSwipeListener.onSwipe(velocityY);
                        }
                        isSwipeGestureStarted = true;
                        return true;
                    default:
                        if (!isSwipeGestureStarted) {
                            blockSwipeGesture = true;
                            return false;
                        } else {
                            return false;
                        }
                }
            }
        }
    };

    public OnPageTouchEventHandler(
            @NonNull Context context,
            @NonNull BookViewer bookViewer,
            @NonNull ScrollCloser scrollCloser,
            @NonNull TouchPoint touchPoint,
            @Nullable ICompletionEventListener doubleTapListener,
            @Nullable BookViewer.OnAcrossSwipeListener onAcrossSwipeListener,
            @Nullable ScaleGestureDetector scaleGestureDetector) {
        this.touchPoint = touchPoint;
        this.bookViewer = bookViewer;
        this.scrollCloser = scrollCloser;

        userSettings = ((App) context.getApplicationContext()).userSettings;
        this.onAcrossSwipeListener = onAcrossSwipeListener;
        // The hit-box size comes from a dimension resource, and the screen height is passed in as
        // well.
        selectionHelper = new TextSelectionHelper(context.getResources().getDimensionPixelSize(R.dimen.size_selection_border_touch_area), ViewUtils.getScreenHeight(context));

        // Example: densityDpi 640 or more gives 2, 480–639 gives 3, 320–479 gives 4, and anything
        // lower gives 1.
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi >= 640) {
            dpiMultiplex = 2;
        } else if (dpi >= 480) {
            dpiMultiplex = 3;
        } else if (dpi >= 320) {
            dpiMultiplex = 4;
        } else {
            dpiMultiplex = 1;
        }
        this.scaleGestureDetector = scaleGestureDetector;
        // Field initialisers run before the constructor body, so onGestureSwipeListener already
        // exists here.
        gestureDetector = new GestureDetectorCompat(context, onGestureSwipeListener);
        // Without a listener doubleTapDetector stays null, and onTouchEvent skips the double-tap
        // check.
        if (doubleTapListener != null) {
            String logMessage = "initDoubleTapDetector doubleTapListener = " + doubleTapListener;
            // A double tap is passed on to the listener and consumed.
            GestureDetector.SimpleOnGestureListener doubleTapHandler = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    doubleTapListener.onComplete();
                    return true;
                }
            };
            doubleTapDetector = new GestureDetectorCompat(context, doubleTapHandler);
        }
    }

    public boolean isInAutoScrollingState() {
        return scrollCloser.isWorking();
    }

    /**
     * Applies only when dragging a handle resolves to NONE after START or END. The last position
     * is then set back to the previous one, and y may be pinned near the other handle instead.
     */
    public final void adjustTouchPointForSelection(@Nullable TAL_SCREEN_SELECTION_MODE selectionMode, TAL_SCREEN_SELECTION_MODE oldMode, int prevTouchX, int prevTouchY) {
        if (bookViewer.book == null) {
            return;
        }
        if (selectionMode == TAL_SCREEN_SELECTION_MODE.NONE &&
                (oldMode == TAL_SCREEN_SELECTION_MODE.START || oldMode == TAL_SCREEN_SELECTION_MODE.END)) {
            int adjustedLastY = prevTouchY;
            int lastY = touchPoint.last_y;

            boolean isEndSelectionMode = selectionHelper.selectionMode == TAL_SCREEN_SELECTION_MODE.END;
            boolean isStartSelectionMode = selectionHelper.selectionMode == TAL_SCREEN_SELECTION_MODE.START;

            // END handle: when the selection start is on the page and the finger moved down
            // (prevTouchY < last y), y is pinned two handle heights below the anchor.
            if (isEndSelectionMode) {
                if (selectionHelper.anchorPoint != null) {
                    if (isEndSelectionMode && selectionHelper.isStartOnPage(bookViewer.book) && prevTouchY < lastY) {
                        int y = selectionHelper.anchorPoint.y;
                        if (y < 0) {
                            y = BookComponentFabric.getAlBookEngine(bookViewer.book.getBookEngine()).getSelectedPoint(true).y;
                        }
                        // Example: anchor y 300, height 40 gives adjustedLastY 380. A negative anchor y
                        // falls back to the engine's start point.
                        adjustedLastY = y + 2 * selectionHelper.anchorPoint.height;
                    }
                }
            } else if (isStartSelectionMode) {
                if (selectionHelper.anchorPoint != null) {
                    // START handle: when the selection end lies between the read position and the
                    // page end and the finger moved up, y is pinned two heights above the anchor's
                    // bottom.
                    if (isStartSelectionMode
                            && selectionHelper.selectionEndPosition >= bookViewer.book.getReadPosition()
                            && selectionHelper.selectionEndPosition <= bookViewer.book.getPageEndPosition()
                            && prevTouchY > lastY) {
                        int y = selectionHelper.anchorPoint.y + selectionHelper.anchorPoint.height;
                        if (y < 0) {
                            y = BookComponentFabric.getAlBookEngine(bookViewer.book.getBookEngine()).getSelectedPoint(false).y;
                        }
                        // Example: anchor y 300, height 40 gives y 340 and adjustedLastY 260.
                        adjustedLastY = y - 2 * selectionHelper.anchorPoint.height;
                    }
                }
            }
            // In every other case adjustedLastY keeps prevTouchY, so the move is simply undone.
            touchPoint.setLastY(adjustedLastY);
            touchPoint.setLastX(prevTouchX);
        }
    }

    /**
     * Returns false here. An override changes the move branch, whether onTouchUp ends a swipe
     * during selection, and isSelectionSwipeAllowed.
     */
    public boolean allowSwipeWhileInSelectionMode() {
        return false;
    }

    public boolean isInSelectingMode() {
        return selectionHelper.selectionEnabled;
    }

    @Nullable
    public IBookEngine getBookEngine() {
        if (bookViewer.book != null) {
            return bookViewer.book.getBookEngine();
        } else {
            return null;
        }
    }

    @NonNull
    public TextSelectionHelper getSelectionHelper() {
        return selectionHelper;
    }

    /**
     * Navigates the book to the link's position and returns whether it navigated. Returns false
     * without a book.
     */
    @Override
    public boolean onLocalLinkTapped(int pagePosition) {
        if (bookViewer.book != null) {
            return bookViewer.book.navigateToPosition(new ReadProgressInfo(pagePosition), true, false);
        } else {
            return false;
        }
    }

    @Override
    public boolean onSwitchByTap() {
        if (bookViewer.book != null) {
            return switchPageOnTap(bookViewer.book);
        } else {
            return false;
        }
    }

    /**
     * Read from user settings on each call, so a change takes effect at once.
     */
    public boolean isTapZonesInverted() {
        return userSettings.loadIsInvertTapZonesEnabled();
    }

    public abstract void drawTapZones(@NonNull Canvas canvas, @NonNull Paint paint);

    /**
     * Called on every ACTION_DOWN before the tap flags are reset.
     */
    public abstract void updateIsSwipingFlagOnTouchDownEvent();

    public abstract boolean isNotSwitchPageOnTap(@Nullable Book book);

    /**
     * Called from onTouchUp with the move distances, unless a selection is active and swiping is
     * not allowed.
     */
    public abstract void onSwipeEnd(@NonNull Book book, @NonNull IBookEngine bookEngine, int deltaX, int deltaY);

    /**
     * cancelLongClickOnMove stores the result in blockSwipeGesture, so true also stops the swipe
     * detector.
     */
    public abstract boolean shouldMovePageWithSwipe(int deltaX, int deltaY);

    public abstract boolean switchPageOnTap(@NonNull Book book);

    /**
     * Called from processSelectionTouch with the raw, untruncated event coordinates.
     */
    public abstract void processTouchInSelectionMode(@NonNull IBookEngine bookEngine,
                                                     @NonNull Book book,
                                                     float touchX,
                                                     float touchY);

    /**
     * Hook run after the book and engine check and before per-action handling; empty here.
     */
    public void onBeforeTouchEventProcess() {
    }

    public void checkAutoMotion() {
    }

    /**
     * Posted on touch down; once the long-press timeout passes, marks the touch as a long tap.
     */
    public class LongTapRunnable implements Runnable {
        @Override
        public void run() {
            touchPoint.isLongTap = true;
            // With isLongTap set, dispatchTapEvent passes the touch to
            // tapGestureHandler.processLongTap. The event is null because no MotionEvent exists
            // when the timer fires.
            dispatchTapEvent(false, null, false);
            // Cleared so that processSelectionTouch, which needs it false, can begin a selection.
            selectionHelper.selectionInProgress = false;
        }
    }

    /**
     * Returns true when the tapped area was consumed. While a selection is active, any hit is
     * swallowed. Local links go to a footnote or navigation, external links are always consumed,
     * images only on a long tap, and other text on a plain tap is checked as a quote.
     */
    public final boolean handleLinkTap(int touchX, int touchY) {
        IBookEngine bookEngine = null;
        if (bookViewer.book != null) {
            bookEngine = getBookEngine();
        }
        if (bookEngine != null && bookViewer.book != null && bookEngine.getSelectionMode() != null) {
            AlTapInfo link = bookViewer.book.getTappedAreaInfoAndRefresh(touchX, touchY, bookEngine.getSelectionMode());
            if (link != null) {
                if (selectionHelper.selectionEnabled || selectionHelper.selectionInProgress) {
                    return true;
                }
                if (link.isLocalLink) {
                    if (link.isFootNote) {
                        if (tapGestureHandler != null) {
                            String footnote = bookEngine.getFootNoteText(link.link.toString());
                            // A footnote with no text falls through and ends with false.
                            if (footnote != null && footnote.length() > 0) {
                                tapGestureHandler.onFootnoteTapped(footnote, link.linkLocalPosition);
                                return true;
                            }
                        }
                    } else {
                        if (tapGestureHandler != null) {
                            return tapGestureHandler.onLocalLinkTapped(this, link.linkLocalPosition);
                        }
                    }
                } else if (link.isExtLink) {
                    String ext = link.link != null ? link.link.toString() : null;
                    if (tapGestureHandler != null && ext != null && ext.length() != 0) {
                        tapGestureHandler.onExternalLinkTapped(ext);
                    }
                    return true;
                } else if (link.isImage && touchPoint.isLongTap) {
                    String img = link.image != null ? link.image.toString() : null;
                    if (tapGestureHandler != null && img != null && img.length() != 0) {
                        tapGestureHandler.onImageLongTap(img);
                    }
                    return true;
                } else if (touchPoint.isTap && !touchPoint.isLongTap && !isInSelectingMode() && tapGestureHandler != null) {
                    return tapGestureHandler.checkIfQuoteTapped(link.pos);
                }
            }
        }
        return false;
    }

    /**
     * Runs only when the touch is not an off-handle one, a book and mode exist, and the view has a
     * size. A null event skips the subclass call but still refreshes the engine and the range.
     */
    public final void processSelectionTouch(@Nullable MotionEvent event, IBookEngine bookEngine, TAL_SCREEN_SELECTION_MODE mode, boolean isLongTap) {
        final Book currentBook = bookViewer.book;
        if (!selectionHelper.selectionInProgress && currentBook != null && mode != null && bookViewer.getWidth() > 0 && bookViewer.getHeight() > 0) {

            if (event != null) {
                processTouchInSelectionMode(
                        bookEngine,
                        currentBook,
                        event.getX(),
                        event.getY()
                );
            }

            // While auto-scrolling, the engine is not refreshed, so the handles do not jump during
            // the scroll.
            if (!scrollCloser.isWorking()) {
                if (event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // At the lift of a long tap that selected text, the engine goes back to START
                    // mode for the next drag.
                    if (isLongTap) {
                        if (selectionHelper.selectionEnabled && selectionHelper.selectedText != null) {
                            bookEngine.setSelectionMode(TAL_SCREEN_SELECTION_MODE.START);
                        }
                    }
                }
                currentBook.getTappedAreaInfoAndRefresh(
                        touchPoint.last_x,
                        touchPoint.last_y,
                        mode);
                updateSelectionRange(bookEngine);
            }
        }
    }

    /**
     * The two getSelectedText variants supply the text and the xPath. selectedText is stored in
     * any case, but the handler is called only when both corners and both strings exist.
     */
    public void notifyTextSelected() {
        if (bookViewer.book != null) {
            IBookEngine bookEngine = getBookEngine();
            if (bookEngine != null) {
                String text = bookEngine.getSelectedText(false);
                String xPath = bookEngine.getSelectedText(true);
                selectionHelper.selectedText = text;

                if (tapGestureHandler != null) {
                    Point topLeft = null;
                    if (selectionHelper.anchorPoint != null) {
                        topLeft = new Point(selectionHelper.anchorPoint.x, selectionHelper.anchorPoint.y);
                    }
                    Point bottomRight = null;
                    if (selectionHelper.cursorPoint != null) {
                        // The bottom-right corner is the bottom of the cursor handle: its y plus
                        // its height.
                        bottomRight = new Point(selectionHelper.cursorPoint.x, selectionHelper.cursorPoint.y + selectionHelper.cursorPoint.height);
                    }

                    if (topLeft != null && bottomRight != null && text != null && xPath != null) {
                        tapGestureHandler.onTextSelected(
                                text, xPath,
                                topLeft.x,
                                topLeft.y,
                                bottomRight.x,
                                bottomRight.y,
                                selectionHelper.getSelectionStartPosition(),
                                selectionHelper.getSelectionEndPosition(),
                                touchPoint.isLongTap);
                    }
                }
            }
        }
    }

    /**
     * Copies the engine's start and end points and range into the helper only when both points
     * exist; otherwise the helper keeps its old points.
     */
    public final void updateSelectionRange(@NonNull IBookEngine bookEngine) {
        AlPoint startPoint = bookEngine.getSelectedPoint(true);
        AlPoint endPoint = bookEngine.getSelectedPoint(false);
        if (startPoint != null && endPoint != null) {
            AlPoint selectedRange = bookEngine.getSelectionRange();
            getSelectionHelper().setSelectionPoints(startPoint, endPoint, selectedRange);
        }
    }

    /**
     * isTouchUpOrTap is true when called from onTouchUp. isTouchUp is the "already consumed" flag:
     * when true, all tap handling is skipped and the event counts as consumed.
     */
    public final void dispatchTapEvent(boolean isTouchUpOrTap, @Nullable MotionEvent ev, boolean isTouchUp) {
        IBookEngine bookEngine = null;
        if (bookViewer.book != null) {
            bookEngine = getBookEngine();
        }
        final Book currentBook = bookViewer.book;
        if (currentBook == null) {
            return;
        }

        boolean consumeTouchEvent = isTouchUp;
        boolean swipeOverLastSelection = false;

        if (!isTouchUp) {
            // A long tap, from the runnable or a later event, always goes to the handler's
            // processLongTap.
            if (touchPoint.isLongTap) {
                if (tapGestureHandler != null) {
                    consumeTouchEvent = tapGestureHandler.processLongTap(this, ev, isTouchUpOrTap);
                }
            } else if (!touchPoint.doIt) {
                if (bookEngine != null && selectionHelper.selectionEnabled) {
                    processSelectionTouch(ev, bookEngine, bookEngine.getSelectionMode(), false);
                    consumeTouchEvent = true;
                } else if (selectionHelper.selectionInProgress) {
                    consumeTouchEvent = true;
                }

                // Example: a plain tap with no selection and no link lets onSwitchByTap decide,
                // and its result becomes both the consumed flag and the anchor-move flag.
                if (isTouchUpOrTap && !selectionHelper.selectionEnabled) {
                    if (handleLinkTap(touchPoint.last_x, touchPoint.last_y)) {
                        consumeTouchEvent = true;
                    } else {
                        if (tapGestureHandler != null) {
                            swipeOverLastSelection = tapGestureHandler
                                    .onSwitchByTap(this);
                            consumeTouchEvent = swipeOverLastSelection;
                        } else {
                            consumeTouchEvent = false;
                        }
                    }
                }
            }
        }

        processExternalTouchListener(ev, consumeTouchEvent, swipeOverLastSelection);

        // On touch-up with a selection, the lock is set when not auto-scrolling and the touch was
        // on a handle or swiping is not allowed; the lock lets refreshSelectionMenu act. A redraw
        // is posted only when the page is still.
        if (selectionHelper.selectionEnabled && isTouchUpOrTap) {
            if (!scrollCloser.isWorking() && (!selectionHelper.selectionInProgress || !isSelectionSwipeAllowed())) {
                selectionHelper.selectionLocked = true;
                if (!isInAutoScrollingState() && !touchPoint.isSwipingX && !touchPoint.isSwipingY) {
                    bookViewer.postInvalidate();
                }
            }
        }
    }

    /**
     * False only when the subclass allows swiping in selection mode, the page is swiping and the
     * selection is still visible.
     */
    public final boolean isSelectionSwipeAllowed() {
        return !allowSwipeWhileInSelectionMode() || (!touchPoint.isSwipingY && !touchPoint.isSwipingX) || !selectionHelper.isSelectionVisible(bookViewer.book);
    }

    public void processExternalTouchListener(@Nullable MotionEvent ev, boolean isConsumedEventInFbControls, boolean isAnchorMove) {
        if (bookViewer.externalOnTouchListener != null && ev != null) {
            // A PDF engine gets a 200 ms delay, others none. A null event, as from the long-press
            // runnable, is never forwarded.
            int delayShowMenu = bookViewer.bookEngine instanceof PdfBookEngine ? 200 : 0;
            postExternalTouchUp(ev, isConsumedEventInFbControls, delayShowMenu);
        }
    }

    /**
     * Hands the touch to the viewer's external listener after delayMs, with the scaling and
     * swiping state of this moment; a zoom begun by then (a PDF double tap) counts too, also while
     * its first frame has not yet moved the scale off 1. A touch
     * the handler took for no tap (a swipe or drag cleared touchPoint.isTap) goes as a scaling
     * one, so that the listener does not take it for a tap.
     */
    public final void postExternalTouchUp(@NonNull MotionEvent ev, boolean customPMode, int delayMs) {
        final IOnTouchEventListener listener = bookViewer.externalOnTouchListener;
        // Flags are read now, because onTouchUp clears the swiping flags and onTouchEvent clears
        // isScaling right after this returns.
        final boolean isScaling = touchPoint.isScaling || !touchPoint.isTap;
        final boolean isScrollingX = touchPoint.isSwipingX;
        final boolean isScrollingY = touchPoint.isSwipingY;
        // Copied because the framework recycles the original event after dispatch, and the post
        // runs later.
        final MotionEvent evCopy = MotionEvent.obtain(ev);
        bookViewer.postDelayed(() -> listener.onTouchUp(bookViewer, evCopy, isScaling || !bookViewer.isNotScaled()
                || (scrollCloser instanceof ScaledScrollCloser && ((ScaledScrollCloser) scrollCloser).isAutoScaling()), customPMode, isScrollingX, isScrollingY), delayMs);
    }

    /**
     * Order matters: dispatch and onSwipeEnd still see the swiping flags, which are cleared only
     * at the end.
     */
    public void onTouchUp(@NonNull MotionEvent ev, @NonNull IBookEngine bookEngine,
                          @NonNull Book currentBook, int dx, int dy, boolean isEventConsumed) {
        longClickEventHandler.removeCallbacks(onLongClickCallback);
        dispatchTapEvent(true, ev, isEventConsumed);
        if (!selectionHelper.selectionEnabled || allowSwipeWhileInSelectionMode()) {
            onSwipeEnd(currentBook, bookEngine, dx, dy);
        }
        // A touch that began off the handles clears the selection, and the handler is told about
        // the text first.
        if (selectionHelper.selectionEnabled && selectionHelper.selectionInProgress && isSelectionSwipeAllowed()) {
            String text = selectionHelper.selectedText;
            if (tapGestureHandler != null && text != null) {
                tapGestureHandler.onTextSelectionCleared(text, true);
            }
            bookViewer.clearSelection();
        }
        touchPoint.isSwipingY = false;
        touchPoint.isSwipingX = false;
    }

    public void scrollToNextPagePartly(@NonNull Book currentBook) {
        scrollToNextPage(currentBook);
    }

    public abstract void scrollToNextPage(@NonNull Book currentBook);

    /**
     * Defaults to a full page move; subclasses may scroll a partial page instead.
     */
    public void scrollToPreviousPagePartly(@NonNull Book currentBook) {
        scrollToPreviousPage(currentBook);
    }

    public abstract void scrollToPreviousPage(@NonNull Book currentBook);

    /**
     * Returns true whenever a book exists and doIt is unset. An image tapped without a long tap,
     * or an empty area, ends with no selection started.
     */
    @Override
    public boolean processLongTap(@Nullable MotionEvent event, boolean isLongTap) {
        if (bookViewer.book != null && !touchPoint.doIt) {
            int touchX = touchPoint.last_x;
            int touchY = touchPoint.last_y;
            AlTapInfo tappedAreaInfo = bookViewer.book.getTappedAreaInfoAndRefresh(touchX, touchY, TAL_SCREEN_SELECTION_MODE.NONE);
            if (tappedAreaInfo != null && tappedAreaInfo.isImage) {
                selectionHelper.selectionInProgress = false;
                if (isLongTap) {
                    handleLinkTap(touchPoint.last_x, touchPoint.last_y);
                }
                return true;
            } else if (tappedAreaInfo == null) {
                return true;
            }

            final IBookEngine bookEngine = getBookEngine();
            if (bookEngine != null) {
                // The first long tap starts at START. A later one in the same gesture extends the
                // END handle after syncing the range.
                TAL_SCREEN_SELECTION_MODE selectionMode = TAL_SCREEN_SELECTION_MODE.START;
                if (longTapInProcess) {
                    selectionMode = TAL_SCREEN_SELECTION_MODE.END;
                    updateSelectionRange(bookEngine);
                }
                // An earlier off-handle touch is reset before the new selection begins.
                if (selectionHelper.selectionEnabled && selectionHelper.selectionInProgress) {
                    bookEngine.setSelectionMode(TAL_SCREEN_SELECTION_MODE.NONE);
                    bookViewer.postInvalidate();
                }
                selectionHelper.setSelectionEnabled(true);
                bookEngine.setSelectionMode(selectionMode);
                processSelectionTouch(event, bookEngine, selectionMode, true);
                longTapInProcess = true;
            }
            return true;
        }
        return false;
    }

    public final void cancelLongClickOnMove(int dx, int dy) {
        // When isTap is false the assignment is skipped and blockSwipeGesture keeps its value.
        // Otherwise it takes the subclass result, and the long press is cancelled if the page
        // should move or is auto-scrolling.
        if (touchPoint.isTap && ((blockSwipeGesture = shouldMovePageWithSwipe(dx, dy)) || isInAutoScrollingState())) {
            longClickEventHandler.removeCallbacks(onLongClickCallback);
        }
    }
}
