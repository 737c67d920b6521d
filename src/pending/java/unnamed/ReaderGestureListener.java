/*
 * Shared gesture callbacks for several reader views, where gestureType picks which class target is
 * cast to and which behaviour runs. Type 0 drives a ReaderTouchHandler through edge taps and
 * directional scrolls, and type 1 a BackPressHandler through double taps. Type 2 drives a
 * ReaderSettingsTabFragment through flings, scrolls and taps that cycle fonts, and type 3 a
 * VerticalSlider through long presses and track taps. Any callback without a branch for the
 * current type falls back to the SimpleOnGestureListener default. A target of the wrong class
 * fails with ClassCastException when its branch runs.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalratec.books.gui.fragments.ReaderFragmentCallbacks;
import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;

public final class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Must match the class of target, because each branch casts without checking.
     */
    public final int gestureType;
    public final Object target;

    public ReaderGestureListener(Object obj, int i) {
        this.gestureType = i;
        this.target = obj;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTap(MotionEvent motionEvent) {
        boolean z;
        switch (this.gestureType) {
            case 1:
                int i = ReaderConstants.DEFAULT_VALUE;
                ((BackPressHandler) this.target).handle();
                z = true;
                break;
            default:
                z = super.onDoubleTap(motionEvent);
                break;
        }
        return z;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent motionEvent) {
        boolean z;
        switch (this.gestureType) {
            case 0:
                ReaderTouchHandler readerTouchHandler = (ReaderTouchHandler) this.target;
                float height = readerTouchHandler.bookViewer.getHeight();
                // Only touches in the top 15% or bottom 10% of the viewer set multiTouch. With
                // height 1000, y = 100 or y = 950 sets it while y = 500 does not, and type 0
                // returns false either way.
                if (motionEvent.getY() >= 0.15f * height && motionEvent.getY() <= height - (height * 0.1f)) {
                    z = false;
                    break;
                }
                readerTouchHandler.multiTouch = true;
                z = false;
                break;
            case 2:
            default:
                z = super.onDown(motionEvent);
                break;
            case 3:
                // Type 3 claims every down event, so the detector reports it as handled.
                z = true;
                break;
        }
        return z;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        boolean z;
        switch (this.gestureType) {
            case 2:
                ReaderSettingsTabFragment readerSettingsTabFragment = (ReaderSettingsTabFragment) this.target;
                // Stops the pending mainListener, then cycles the font by the horizontal fling
                // velocity truncated to an int.
                readerSettingsTabFragment.mainListener.cancel();
                ReaderSettingsTabFragment.cycleFont(readerSettingsTabFragment, (int) f);
                z = true;
                break;
            default:
                z = super.onFling(motionEvent, motionEvent2, f, f2);
                break;
        }
        return z;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public void onLongPress(MotionEvent motionEvent) {
        switch (this.gestureType) {
            case 3:
                int i = VerticalSlider.DEFAULT_STATE;
                VerticalSlider verticalSlider = (VerticalSlider) this.target;
                // Releases the touch first. The long-click listener then fires only when one is
                // set and no drag is in progress, after touchStartY is reset and further moves are
                // blocked.
                verticalSlider.releaseTouch();
                View.OnLongClickListener onLongClickListener = verticalSlider.longClickListener;
                if (onLongClickListener != null && !verticalSlider.dragging) {
                    verticalSlider.touchStartY = 0.0f;
                    verticalSlider.moveBlocked = true;
                    onLongClickListener.onLongClick(verticalSlider);
                    return;
                }
                return;
            default:
                super.onLongPress(motionEvent);
                return;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (this.gestureType) {
            case 0:
                // A null e2 throws, while a null e1 leaves z false so the scroll is not consumed.
                Intrinsics.checkNotNullParameter(motionEvent2, "e2");
                boolean z = false;
                if (motionEvent != null) {
                    // Swipe angle in degrees, normalised to 0..360
                    double atan2 = (180 * (Math.atan2(motionEvent.getY() - motionEvent2.getY(), motionEvent2.getX() - motionEvent.getX()) + 3.141592653589793d)) / 3.141592653589793d;
                    // Adding 180 and taking mod 360 undoes the earlier shift by π, leaving 0 for
                    // right, 90 for up, 180 for left and 270 for down. Dragging from (100, 500) to
                    // (100, 300) gives atan2(200, 0) = π/2, then 270, then 90, which maps to UP.
                    double d = (atan2 + 180) % 360;
                    ScrollDirection scrollDirection = ScrollDirection.INSTANCE;
                    scrollDirection.getClass();
                    // Only directions within 15 degrees of an axis get a direction. Diagonals such
                    // as 45 become NONE.
                    ScrollDirection scrollDirection2 = ReaderUtils.isInRange(d, 75.0f, 105.0f) ? ScrollDirection.UP : ReaderUtils.isInRange(d, 0.0f, 15.0f) ? ScrollDirection.RIGHT : ReaderUtils.isInRange(d, 345.0f, 360.0f) ? ScrollDirection.RIGHT : ReaderUtils.isInRange(d, 255.0f, 285.0f) ? ScrollDirection.DOWN : ReaderUtils.isInRange(d, 165.0f, 195.0f) ? ScrollDirection.LEFT : ScrollDirection.NONE;
                    ReaderTouchHandler readerTouchHandler = (ReaderTouchHandler) this.target;
                    // Adds the length of this scroll step, scaled by borderTouchScale, to
                    // pinchAccumulator. Nothing below runs until the total reaches 500, and this
                    // method never lowers it.
                    readerTouchHandler.pinchAccumulator = (((float) Math.sqrt(Math.pow(f2, 2.0d) + Math.pow(f, 2.0d))) * readerTouchHandler.borderTouchScale) + readerTouchHandler.pinchAccumulator;
                    if (!(readerTouchHandler.pinchAccumulator < 500.0f)) {
                        // In vertical text scroll mode, directions with ordinal 2 or 3 forward
                        // distanceX to the owner. In other modes, ordinals 0 or 1 forward
                        // distanceY. Any other direction sets multiTouch, unless an earlier
                        // accepted scroll already set longPressActive.
                        if (readerTouchHandler.bookViewer.getPageSwitchType() == PageThumbAnimation.VERTICAL_TEXT_SCROLL) {
                            int ordinal = scrollDirection2.ordinal();
                            if (ordinal != 2 && ordinal != 3) {
                                if (!readerTouchHandler.longPressActive) {
                                    readerTouchHandler.multiTouch = true;
                                }
                            } else {
                                GestureOwner gestureOwner = readerTouchHandler.gestureOwner;
                                if (gestureOwner != null) {
                                    ((ReaderFragmentCallbacks) gestureOwner).scrollByDelta(f);
                                }
                                // Marks the gesture as scrolling, so later off-axis steps no
                                // longer set multiTouch, and consumes the event.
                                readerTouchHandler.longPressActive = true;
                                z = true;
                            }
                        } else {
                            int ordinal2 = scrollDirection2.ordinal();
                            if (ordinal2 != 0 && ordinal2 != 1) {
                                if (!readerTouchHandler.longPressActive) {
                                    readerTouchHandler.multiTouch = true;
                                }
                            } else {
                                GestureOwner gestureOwner2 = readerTouchHandler.gestureOwner;
                                if (gestureOwner2 != null) {
                                    ((ReaderFragmentCallbacks) gestureOwner2).scrollByDelta(f2);
                                }
                                readerTouchHandler.longPressActive = true;
                                z = true;
                            }
                        }
                    }
                }
                return z;
            case 2:
                ReaderSettingsTabFragment readerSettingsTabFragment = (ReaderSettingsTabFragment) this.target;
                // distanceX is the previous x minus the current x. A finger moving right, or not
                // moving horizontally, sets 1, and moving left sets -1. mainListener is then
                // restarted and the default result is returned.
                readerSettingsTabFragment.lastSelectedIndex = f <= 0.0f ? 1 : -1;
                readerSettingsTabFragment.mainListener.cancel();
                readerSettingsTabFragment.mainListener.start();
                return super.onScroll(motionEvent, motionEvent2, f, f2);
            default:
                return super.onScroll(motionEvent, motionEvent2, f, f2);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        boolean z;
        Object obj = this.target;
        switch (this.gestureType) {
            case 2:
                ReaderSettingsTabFragment readerSettingsTabFragment = (ReaderSettingsTabFragment) obj;
                readerSettingsTabFragment.mainListener.cancel();
                // A tap cancels mainListener and then cycles the font with a step of 0.
                ReaderSettingsTabFragment.cycleFont(readerSettingsTabFragment, 0);
                z = true;
                break;
            case 3:
                int y = (int) motionEvent.getY();
                int i = VerticalSlider.DEFAULT_STATE;
                RectF trackBounds = ((VerticalSlider) obj).trackBounds;
                // Taps whose y, truncated to an int, lies between the track's top and bottom
                // inclusive are consumed. All others return false.
                if (y < trackBounds.top || y > trackBounds.bottom) {
                    z = false;
                    break;
                }
                z = true;
                break;
            default:
                z = super.onSingleTapUp(motionEvent);
                break;
        }
        return z;
    }
}
