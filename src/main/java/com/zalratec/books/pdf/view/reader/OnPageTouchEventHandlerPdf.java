/*
 * Routes touch events for a PDF reader page in a fixed order. The draw manager's pinch detector
 * sees every event first. An optional double-tap detector may then consume the event. Next, a
 * single-finger detector looks for swipes on an unscaled page. Whatever is left updates the shared
 * TouchPoint and tells the draw manager the current action. Two-finger input marks the touch point
 * as scaling and blocks swipes; this class clears the block only on an ACTION_UP with one pointer.
 * Subclasses supply move handling through onActionMove, taps switch pages only on an unscaled
 * view, and the swipe, selection and tap-zone hooks here do nothing.
 */
package com.zalratec.books.pdf.view.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.OnPageTouchEventHandler;
import com.zalratec.books.gui.views.reader.ScrollCloser;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.gui.views.reader.horizontal.PageSwitchingByTapTouchHandler;
import com.zalratec.books.pdf.drawer.ScaledDrawManager;
import com.zalratec.books.pdf.engine.IBookEngine;

import unnamed.DebugLog;
import unnamed.DoubleTapListener;

public abstract class OnPageTouchEventHandlerPdf extends PageSwitchingByTapTouchHandler {
    /**
     * Sees single-pointer events only while the view is unscaled, not in selection mode and swipes
     * are not blocked, and feeds them to the inherited swipe listener.
     */
    @NonNull
    public final GestureDetectorCompat gestureDetector2;
    @NonNull
    public ScaledDrawManager drawManager;
    public static final int NO_FLAG = 0;
    /**
     * Taken from the draw manager at construction and may be null, so every use checks it first.
     */
    @Nullable
    public ScaleGestureDetector scaleDetector;
    /**
     * Stays null when no completion listener is given, which turns double-tap handling off.
     */
    @Nullable
    public GestureDetectorCompat doubleTapDetector2;

    public OnPageTouchEventHandlerPdf(@NonNull final Context context,
                                      @NonNull final BookViewer bookViewer,
                                      @NonNull final ScrollCloser scrollCloser,
                                      @NonNull final TouchPoint touchPoint,
                                      @Nullable final BookViewer.OnAcrossSwipeListener onAcrossSwipeListener,
                                      @NonNull final ScaledDrawManager drawManager,
                                      @Nullable final ICompletionEventListener completionEventListener,
                                      float zonePartOfWidth, float zonePartOfHeight) {
        // Only the zone fractions and the across-swipe listener are passed on; the two other
        // arguments the base accepts are null.
        super(context, bookViewer, scrollCloser, touchPoint, zonePartOfWidth, zonePartOfHeight, null, onAcrossSwipeListener, null);

        this.drawManager = drawManager;
        this.scaleDetector = drawManager.getScaleDetector(context);
        this.gestureDetector2 = new GestureDetectorCompat(context, onGestureSwipeListener);

        if (completionEventListener != null) {
            DoubleTapListener doubleTapListener = new DoubleTapListener(this, completionEventListener);
            doubleTapDetector2 = new GestureDetectorCompat(context, doubleTapListener);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent event) {
        // The pinch detector runs before any other step, so scale tracking continues even when a
        // later step consumes the event.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        // A double tap recognised here ends processing at once, so no swipe, scroll or tap logic
        // sees that event.
        if ((doubleTapDetector2 != null) && doubleTapDetector2.onTouchEvent(event)) {
            DebugLog.message("    after check doubleTapDetector = ").append(doubleTapDetector2).toString();
            return true;
        }

        int pointerCount = event.getPointerCount();

        // Once a second finger appears, swipes stay blocked for the rest of the gesture until the
        // single-pointer ACTION_UP branch below clears the flag.
        if (pointerCount > 1) {
            this.blockSwipeGesture = true;
        }

        if (!bookViewer.isInSelectionMode()) {
            // Swipe detection is limited to one finger on an unscaled page so it does not compete
            // with panning or pinching a zoomed page.
            if ((!blockSwipeGesture) && bookViewer.isNotScaled() &&
                    pointerCount == 1) {
                gestureDetector2.onTouchEvent(event);
            }
        }
        // process swipes.
        if (isSwipeGestureStarted) {
            // While a swipe runs, the pending long press is cancelled; lifting the finger or
            // adding a second one ends the swipe, notifies the listener and resets the offset.
            longClickEventHandler.removeCallbacks(onLongClickCallback);

            if ((event.getAction() == MotionEvent.ACTION_UP) || (pointerCount > 1)) {
                if (isSwipeGestureStarted) {
                    if (onAcrossSwipeListener != null) {
                        onAcrossSwipeListener.onSwipeEnd();
                    }
                }
                currentSwipeGestureOffset = 0;
                isSwipeGestureStarted = false;
            }
            // An unblocked swipe consumes the event, so the move and tap handling below is
            // skipped.
            if (!blockSwipeGesture) {
                return true;
            }
        }

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        // Without a loaded book there is no engine, and the event is consumed with no further
        // effect.
        IBookEngine bookEngine = bookViewer.book != null ? getBookEngine() : null;
        if ((bookEngine != null) && (bookViewer.book != null)) {
            onBeforeTouchEventProcess();

            int action = event.getAction();

            // Any two-finger event other than a cancel marks the gesture as scaling, which later
            // makes ACTION_MOVE return early and ACTION_UP skip tap handling.
            if ((pointerCount == 2) && (action != MotionEvent.ACTION_CANCEL)) {
                touchPoint.isScaling = true;
                touchPoint.doIt = true;
                return true;
            }

            // The last point is stored before the distances are read, so deltaX and deltaY already
            // include this event.
            touchPoint.setLastX(touchX);
            touchPoint.setLastY(touchY);

            int deltaX = touchPoint.getDistanceX();
            int deltaY = touchPoint.getDistanceY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    drawManager.setAction(MotionEvent.ACTION_DOWN);
                    // A new touch stops any running scaled scroll so the finger takes over the
                    // page.
                    if (scrollCloser instanceof ScaledScrollCloser) {
                        ((ScaledScrollCloser) this.scrollCloser).stop(false);
                    }
                    // The long press fires after the timeout unless a swipe or ACTION_CANCEL
                    // removes the callback first.
                    longClickEventHandler.postDelayed(
                            onLongClickCallback,
                            OnPageTouchEventHandler.LONG_PRESS_TIMEOUT
                    );

                    touchPoint.doIt = false;

                    touchPoint.isTap = true;
                    touchPoint.isLongTap = false;

                    touchPoint.start_x = touchX;
                    touchPoint.start_y = touchY;

                    touchPoint.startTouchTimestamp = System.currentTimeMillis();

                    // A zoomed page is redrawn at once on touch down; an unscaled page waits for
                    // the next move or up.
                    if (drawManager.isScaled()) bookViewer.postInvalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawManager.setAction(MotionEvent.ACTION_MOVE);
                    if (touchPoint.isScaling) {
                        return true;
                    }
                    // The subclass turns the movement into page offsets, and the redraw after it
                    // shows the new position.
                    onActionMove();
                    bookViewer.postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    DebugLog.message("handler ACTION_UP scaling = ").append(touchPoint.isScaling)
                            .append(" scaleC = ").append(drawManager).toString();

                    drawManager.setAction(MotionEvent.ACTION_UP);
                    // Tap and page-switch handling run only when the gesture included no pinch.
                    if (!touchPoint.isScaling) {
                        onTouchUp(event, bookEngine, bookViewer.book, deltaX, deltaY, false);
                    }
                    touchPoint.isScaling = false;
                    longTapInProcess = false;
                    currentSwipeGestureOffset = 0;

                    // The pointer count is 1 only when the last finger lifts, so only then are
                    // swipes allowed again.
                    if (event.getPointerCount() == 1) {
                        blockSwipeGesture = false;
                    }
                    bookViewer.postInvalidate();

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture clears scaling and drops the pending long press, but it
                    // leaves the tap state set at ACTION_DOWN.
                    touchPoint.doIt = true;
                    touchPoint.isScaling = false;
                    longClickEventHandler.removeCallbacks(onLongClickCallback);
                    break;
                default:
                    break;
            }
        }
        // Every path returns true, so this handler always claims the event stream.
        return true;
    }

    /**
     * Pages never follow the finger during a swipe here.
     */
    @Override
    public boolean shouldMovePageWithSwipe(int deltaX, int deltaY) {
        return false;
    }

    @Override
    public void onSwipeEnd(@NonNull Book book, @NonNull IBookEngine bookEngine, int deltaX, int deltaY) {
    }

    @Override
    public void updateIsSwipingFlagOnTouchDownEvent() {
    }

    @Override
    public void processTouchInSelectionMode(@NonNull IBookEngine bookEngine, @NonNull Book book, float touchX, float touchY) {
    }

    @Override
    public void processExternalTouchListener(@Nullable MotionEvent event, boolean bookHasTwoPages, boolean isPdfBook) {
        // Forwarded only at unscaled view. A drift under 10 px (sideways, and up or down, where a
        // drag scrolls the pages) counts as a tap, and the listener runs 200 ms later.
        if ((bookViewer.externalOnTouchListener != null) && (event != null) && bookViewer.isNotScaled()) {
            touchPoint.isTap = (touchPoint.getDeltaX() < 10) && (touchPoint.getDeltaY() < 10);
            postExternalTouchUp(event, bookHasTwoPages, 200);
        }
    }

    /**
     * Called for each ACTION_MOVE that is not part of a pinch, after the touch point's last
     * position has been updated.
     */
    public abstract void onActionMove();

    /**
     * A tap may switch pages only on an unscaled view with under 10 px of sideways drift; for
     * example, a 12 px drift returns false without consulting the base.
     */
    @Override
    public boolean switchPageOnTap(@NonNull Book book) {
        if (bookViewer.isNotScaled() && (touchPoint.getDeltaX() < 10)) {
            return super.switchPageOnTap(book);
        }
        return false;
    }

    /**
     * No tap zones are drawn for PDF pages.
     */
    @Override
    public void drawTapZones(@NonNull Canvas canvas, @NonNull Paint paint) {
    }

}
