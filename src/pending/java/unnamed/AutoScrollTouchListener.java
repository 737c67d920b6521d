/*
 * Scrolls a list automatically while a touch stays near its edges. Each press or move turns the
 * touch position into per-axis velocities according to how deep the point sits in an edge band. It
 * starts the scroll runnable only when none is running and the list can still move vertically that
 * way, and the first start of a press waits one tap timeout. Lift or cancel goes to updateScroll,
 * and the velocities and timing live in the shared scroller state.
 */
package unnamed;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

public final class AutoScrollTouchListener implements View.OnTouchListener {
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public final ScrollableListView view;
    public final ScrollableListView listView;
    public final ScrollerState scroller = new ScrollerState();
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * Per-axis arrays hold x at index 0 and y at index 1, the axisIndex values onTouch passes.
     * edgeFraction sizes the edge band, acceleration scales the speed, and minVelocity with
     * maxEdgeVelocity bound its magnitude.
     */
    public final float[] maxVelocity;
    public final float[] edgeFraction;
    public final float[] acceleration;
    public final float[] minVelocity;
    public final float[] maxEdgeVelocity;
    public final int tapDelay;
    /**
     * Always 1 here: inside the band, strength falls off linearly, and a point past the edge
     * counts as full strength only while animating.
     */
    public final int edgeMode;
    public boolean animating;
    public LongPressRunnable animationRunnable;
    public boolean enabled;
    /**
     * Set after the first start of a press so that later starts skip the delay; a new press clears
     * it.
     */
    public boolean alreadyDelayed;
    public boolean needsReset;
    public boolean needsCancel;

    public AutoScrollTouchListener(ScrollableListView listView) {
        this.scroller.startTime = Long.MIN_VALUE;
        this.scroller.lastTime = -1;
        this.scroller.elapsed = 0;
        this.edgeFraction = new float[]{0.0f, 0.0f};
        this.maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.acceleration = new float[]{0.0f, 0.0f};
        this.minVelocity = new float[]{0.0f, 0.0f};
        this.maxEdgeVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.view = listView;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Density times 1575 is rounded to an int and divided by 1000, so density 2.0 gives 3150 /
        // 1000 = 3.15.
        float scaledVelocity = (float) ((int) (density * (float) 1575 + 0.5F)) / (float) 1000;
        this.maxEdgeVelocity[0] = scaledVelocity;
        this.maxEdgeVelocity[1] = scaledVelocity;
        // The same rounding with 315 gives the speed floor, 0.63 at density 2.0.
        scaledVelocity = (float) ((int) (density * (float) 315 + 0.5F)) / (float) 1000;
        this.minVelocity[0] = scaledVelocity;
        this.minVelocity[1] = scaledVelocity;
        this.edgeMode = 1;
        this.maxVelocity[0] = Float.MAX_VALUE;
        this.maxVelocity[1] = Float.MAX_VALUE;
        this.edgeFraction[0] = 0.2F;
        this.edgeFraction[1] = 0.2F;
        this.acceleration[0] = 1.0E-3F;
        this.acceleration[1] = 1.0E-3F;
        this.tapDelay = tapTimeout;
        this.scroller.rampUp = 500;
        this.scroller.rampDown = 500;
        this.listView = listView;
    }

    public static float clamp(float val, float min, float max) {
        return val > max ? max : (val < min ? min : val);
    }

    /**
     * End-edge strength minus start-edge strength gives the direction. The interpolator squares it
     * at its default factor, and the result is scaled by acceleration times viewSize with the
     * magnitude clamped to [minVel, maxVel]. On a 1000-pixel axis at density 2.0 the band is 200,
     * so a touch at 900 gives strengths 0 and 0.5. That is 0.5, squared to 0.25, times 0.001 times
     * 1000, which gives 0.25, raised to the 0.63 floor. A zero strength returns 0 and skips the
     * floor.
     */
    public final float computeVelocity(float relativeCoordinate, float dimension, float viewSize, int axisIndex) {
        float edgeWidth = clamp(this.edgeFraction[axisIndex] * dimension, 0.0f, this.maxVelocity[axisIndex]);
        float leadingEdge = this.computeEdgeOffset(relativeCoordinate, edgeWidth);
        float trailingEdge = this.computeEdgeOffset(dimension - relativeCoordinate, edgeWidth) - leadingEdge;
        float scrollDirection = 0.0F;
        if (trailingEdge < 0.0F) {
            AccelerateInterpolator interpolator = this.interpolator;
            scrollDirection = -interpolator.getInterpolation(-trailingEdge);
            scrollDirection = clamp(scrollDirection, -1.0F, 1.0F);
        } else if (trailingEdge > 0.0F) {
            AccelerateInterpolator interpolator = this.interpolator;
            scrollDirection = interpolator.getInterpolation(trailingEdge);
            scrollDirection = clamp(scrollDirection, -1.0F, 1.0F);
        }

        float finalVelocity = scrollDirection;
        if (finalVelocity == 0.0F) {
            return 0.0F;
        } else {
            float accel = this.acceleration[axisIndex];
            float minVel = this.minVelocity[axisIndex];
            float maxVel = this.maxEdgeVelocity[axisIndex];
            float velocityMagnitude = accel * viewSize;
            if (finalVelocity > 0.0F) {
                finalVelocity = finalVelocity * velocityMagnitude;
                return clamp(finalVelocity, minVel, maxVel);
            } else {
                finalVelocity = -finalVelocity * velocityMagnitude;
                return -clamp(finalVelocity, minVel, maxVel);
            }
        }
    }

    /**
     * Strength is 1 at the edge and falls linearly to 0 at the band's inner side, so 50 into a 200
     * band gives 0.75. A zero thickness gives 0, and mode 2 responds only to points past the edge.
     */
    public final float computeEdgeOffset(float distanceFromEdge, float edgeThickness) {
        if (edgeThickness == 0.0F) {
            return 0.0F;
        } else {
            switch (this.edgeMode) {
                case 0:
                case 1:
                    if (distanceFromEdge < edgeThickness) {
                        if (distanceFromEdge >= 0.0F) {
                            return 1.0F - distanceFromEdge / edgeThickness;
                        }

                        // A point outside the view counts as full strength only while a scroll
                        // runs in mode 1; otherwise it gives 0.
                        if (this.animating && this.edgeMode == 1) {
                            return 1.0F;
                        }
                    }
                    break;
                case 2:
                    if (distanceFromEdge < 0.0F) {
                        return distanceFromEdge / -edgeThickness;
                    }
            }

            return 0.0F;
        }
    }

    /**
     * Once a scroll has been started, this only clears animating. Otherwise the time since start,
     * clamped to [0, rampDown], becomes the step (700 ms gives 500) before the scroller computes
     * the offset for now.
     */
    public final void updateScroll() {
        if (this.needsCancel) {
            this.animating = false;
        } else {
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            long timeSinceStart = currentTime - this.scroller.startTime;
            int clampedTime = (int) timeSinceStart;
            if (clampedTime > this.scroller.rampDown) {
                clampedTime = this.scroller.rampDown;
            } else if (clampedTime < 0) {
                clampedTime = 0;
            }

            this.scroller.step = clampedTime;
            this.scroller.offset = this.scroller.computeOffset(currentTime);
            this.scroller.lastTime = currentTime;
        }
    }

    /**
     * Only vertical velocity counts, and its sign is the direction. A zero velocity gives NaN,
     * which casts to 0 and returns false, as does an empty list. Downward needs an item past the
     * last visible one or a last child below the list's bottom, and upward needs a first position
     * above 0 or a first child above the top.
     */
    public final boolean canScrollMore() {
        float velX = this.scroller.velocityX;
        float velY = this.scroller.velocityY;
        int direction = (int) (velY / Math.abs(velY));
        Math.abs(velX);
        if (direction != 0) {
            ScrollableListView listView = this.listView;
            int itemCount = this.listView.getCount();
            if (itemCount != 0) {
                int visibleChildCount = listView.getChildCount();
                int firstPosition = listView.getFirstVisiblePosition();
                if (direction > 0) {
                    int lastVisibleIndex = firstPosition + visibleChildCount;
                    return lastVisibleIndex < itemCount || listView.getChildAt(visibleChildCount - 1).getBottom() > listView.getHeight();
                }
                if (direction < 0) {
                    return firstPosition > 0 || listView.getChildAt(0).getTop() < 0;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onTouch(View touchedView, MotionEvent event) {
        // Returns false in every case, so the view still receives the event; a disabled listener
        // does nothing.
        if (this.enabled == true) {
            switch (event.getActionMasked()) {
                // ACTION_DOWN arms a reset and clears alreadyDelayed, so this press waits for the
                // tap timeout again.
                case 0:
                    this.needsReset = true;
                    this.alreadyDelayed = false;
                    // a press also computes the scroll velocity
                case 2:
                    // The touched view's size sets the edge bands, while the list view's size
                    // scales the speed.
                    float xFraction = this.computeVelocity(event.getX(), touchedView.getWidth(), this.view.getWidth(), 0);
                    float yFraction = this.computeVelocity(event.getY(), touchedView.getHeight(), this.view.getHeight(), 1);
                    this.scroller.velocityX = xFraction;
                    this.scroller.velocityY = yFraction;

                    if (this.animating == false && this.canScrollMore()) {
                        if (this.animationRunnable == null) {
                            this.animationRunnable = new LongPressRunnable(this, 1);
                        }

                        this.animating = true;
                        this.needsCancel = true;
                        // With a zero tap timeout, the runnable runs at once even on the first
                        // start.
                        if (this.alreadyDelayed == false && this.tapDelay > 0) {
                            ViewPosting.postOnAnimationDelayed(this.view, this.animationRunnable, (long) this.tapDelay);
                        } else {
                            this.animationRunnable.run();
                        }

                        this.alreadyDelayed = true;
                    }
                    break;

                // ACTION_UP and ACTION_CANCEL end the touch through updateScroll.
                case 1:
                case 3:
                    this.updateScroll();
                    break;
            }
        }
        return false;
    }
}
