/*
 * Turns pages in a BookViewer from taps, flings and corner touches. A left tap strip is view width
 * × edgeWidthFraction wide, capped by fixedEdgeWidth when that is non-zero. A right strip starts
 * at getSwipeStartX. Both strips must also fall within isInTapZone. shouldIntercept returns false
 * for the strip touches that onTapPageTurn acts on, except that a left-strip touch on the first
 * page is still intercepted. onEdgeTouch keeps handled, lastDownX and lastDownY across calls to
 * track drags into the screen corners.
 */
package unnamed;

import android.content.Context;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.reader.BookViewer;

public abstract class PageTurnGestureHandler extends AnimationController {

    public float edgeWidthFraction;
    public final int swipeThreshold;
    public final float bottomMargin;
    public int fixedEdgeWidth;
    public final float topTapOffset, bottomTapOffset;

    public PageTurnGestureHandler(Context context, BookViewer view, PageState3 state, ReaderState readerState, float edgeWidth, float pageNumberHeight, ActionAdapter2 pageNavigator, PageTurnListener pageTurnListener, ScaleGestureDetector scaleDetector) {
        super(context, view, state, readerState, pageNavigator, pageTurnListener, scaleDetector);

        this.edgeWidthFraction = edgeWidth;
        // swipeBase comes from the superclass. For example, swipeBase 10 gives a fling threshold
        // of 120.
        this.swipeThreshold = swipeBase * 12;
        this.bottomMargin = pageNumberHeight;
        // The top and bottom offsets are read from the same dimension resource, so both margins
        // are equal.
        this.topTapOffset = context.getResources().getDimensionPixelSize(R.dimen.height_settings_bottom_panel_no_tap_offset);
        this.bottomTapOffset = context.getResources().getDimensionPixelSize(R.dimen.height_settings_bottom_panel_no_tap_offset);
    }

    @Override
    public void reset2() {
        this.readerState.isScrolling = false;
    }

    /**
     * Worked example: a width of 1000 and a fraction of 0.2 give edgeX 200. A fixedEdgeWidth of
     * 150 caps this, giving 850. A fixedEdgeWidth of 0 or 300 gives 800.
     */
    public final float getSwipeStartX() {
        float edgeX = this.view.getWidth() * this.edgeWidthFraction;
        if (this.fixedEdgeWidth != 0 && (edgeX > this.fixedEdgeWidth)) {
            return this.view.getWidth() - this.fixedEdgeWidth;
        }
        return (1f - this.edgeWidthFraction) * this.view.getWidth();
    }

    @Override
    public final boolean shouldIntercept(ReaderSession reader) {
        if (reader != null) {
            float currentX = readerState.touchX;
            float edgeX = this.view.getWidth() * this.edgeWidthFraction;
            if (this.fixedEdgeWidth != 0) {
                edgeX = (edgeX > this.fixedEdgeWidth) ? this.fixedEdgeWidth : edgeX;
            }
            if (currentX < edgeX && reader.getPageIndex() > 0 && !(readerState.touchY > (this.view.getHeight() - this.bottomMargin)) && isInTapZone()
                    || readerState.touchX > getSwipeStartX() && isInTapZone()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTapPageTurn(ReaderSession reader) {
        float currentX = readerState.touchX;
        float edgeX = this.view.getWidth() * edgeWidthFraction;
        if (fixedEdgeWidth != 0) {
            edgeX = edgeX > fixedEdgeWidth ? fixedEdgeWidth : edgeX;
        }
        if (currentX < edgeX && !(readerState.touchY > (this.view.getHeight() - this.bottomMargin)) && isInTapZone()) {
            if (this.pageNavigator.isRtl()) {
                this.turnToNext(reader);
                return true;
            }
            if (reader.getPageIndex() > 0) {
                this.turnToPrevious(reader);
                return true;
            }
        }
        else if (readerState.touchX > getSwipeStartX() && isInTapZone()) {
            if (this.pageNavigator.isRtl()) {
                this.turnToPrevious(reader);
                return true;
            }
            this.turnToNext(reader);
            return true;
        }
        return false;
    }


    @Override
    public boolean onFling(int x, int y) {
        if (Math.abs(x) > this.swipeThreshold) {
            readerState.isDragging = false;
            readerState.isFlinging = true;
            readerState.isScrolling = true;
            return true;
        }
        return false;
    }

    public final boolean isInTapZone() {
        // Both bounds are strict, so a touch exactly on an offset edge is outside the zone.
        float max = view.getHeight() - bottomTapOffset;
        return readerState.touchY > topTapOffset && readerState.touchY < max;
    }

    public final void startScrollAnimation(PageState3 state, int left, int current, int finish, boolean leftward) {
        // No animation starts when the view has no width yet or an animation is already running.
        // The duration passed is 400.
        if (view.getWidth() > 0 && !state.isRunning) {
            state.startAnimation(leftward, left, current, view.getWidth(), finish, 400);
        }
    }

    @Override
    public final boolean canScroll() {
        return pageState.isRunning;
    }

    @Override
    public final void invalidateView() {
        // Redraws are requested only while an animation runs that onEdgeTouch has not claimed.
        if (this.pageState.isRunning && !handled && this.pageState.isRunning) {
            this.pageState.needsRedraw = true;
            View view = this.pageState.renderView;
            if (view != null) {
                view.postInvalidate();
            }
        }
    }

    @Override
    public void onEdgeTouch(PageRenderer state, ReaderSession reader, float touchX, float touchY) {
        int height = this.view.getHeight();
        int width = this.view.getWidth();
        SwipeThresholds handler = this.thresholds;
        PageState3 state3 = this.pageState;
        if (touchX < ((float) width) * 0.08f && touchY < ((float) height) * 0.08f || touchX < ((float) width) * 0.08f && touchY > ((float) height) * 0.92f) {
            if (!state3.isRunning) {
                if (reader.getPageIndex() != 0) {
                    if (!(this.lastDownX == -1.0f || this.lastDownY == -1.0f)) {
                        if (!(touchX <= this.lastDownX && touchY <= this.lastDownY)) {
                            return;
                        }
                    }
                    this.handled = true;
                    int direction = state.getDirection();
                    int leftThreshold = handler.leftThreshold;
                    // This parses as (pageIndex > leftThreshold && direction == 3) || direction ==
                    // 2. Direction 2 therefore turns back no matter what the threshold is.
                    if (reader.getPageIndex() > leftThreshold && direction == 3 || direction == 2) {
                        this.turnToPrevious(reader);
                    }
                    this.lastDownX = touchX;
                    this.lastDownY = touchY;
                    return;
                }
            }
        } else if (touchX > ((float) width) * 0.92f && touchY > height * 0.92f) {
            if (!state3.isRunning) {
                if (!reader.isLastPage()) {
                    if (this.lastDownX != -1.0f) {
                        if (this.lastDownY != -1.0f && (!(touchX >= this.lastDownX) || !(touchY >= this.lastDownY))) {
                            return;
                        }
                    }
                    this.handled = true;
                    int direction2 = state.getDirection();
                    int rightThreshold = handler.rightThreshold;
                    // Mirrors the left corner: direction 3 always turns forward, while direction 2
                    // needs rightThreshold to exceed the remaining page count.
                    if (rightThreshold > reader.getRemainingPages() && direction2 == 2 || direction2 == 3) {
                        this.turnToNext(reader);

                    }
                    this.lastDownY = touchY;
                    this.lastDownX = touchX;
                    return;
                }
            }
        } else if (!state3.isRunning) {
            this.handled = false;
            this.lastDownX = -1.0f;
            this.lastDownY = -1.0f;
        }
    }
}
