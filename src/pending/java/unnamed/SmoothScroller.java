/*
 * Drives one smooth scroll of a RecyclerView toward targetPosition, with onAnimation called each
 * step with the dx and dy to take off the remaining distance. A step finishes once the bound
 * target view sits at the target position. Otherwise, while pending, it lowers the remaining
 * distance kept in the subclass and, when that reaches zero, plans a new leg in the shared Action.
 * reset ends the scroll and drops the RecyclerView and layout manager, so both must be set before
 * a step runs.
 */
package unnamed;

import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SmoothScroller {
    public int targetPosition;

    public final Action action;

    public SmoothScroller() {
        super();
        this.targetPosition = -1;
        Action action = new Action(1);
        action.position = -1;
        action.changed = false;
        action.consecutiveUpdates = 0;
        action.dx = 0;
        action.dy = 0;
        action.duration = Integer.MIN_VALUE;
        action.interpolator = null;
        this.action = action;
    }

    /**
     * Asks the layout manager only when it implements PointLookup; otherwise it logs a warning and
     * returns null, which onAnimation treats like a zero vector.
     */
    public final PointF findScrollVector(int position) {
        PointF vector;
        androidx.recyclerview.widget.k lm = this.layoutManager;

        if (lm instanceof PointLookup) {
            vector = ((PointLookup) lm).pointAt(position);
        } else {
            Log.w("RecyclerView", "You should override" + " computeScrollVectorForPosition when the LayoutManager does not" + " implement " + PointLookup.class.getCanonicalName());
            vector = null;
        }

        return vector;
    }

    public RecyclerView recyclerView;

    public androidx.recyclerview.widget.k layoutManager;

    public boolean running;

    public boolean pending;

    public View targetView;

    public boolean started;

    public abstract void onTargetFound(View view, Action action);

    public final void onAnimation(int dx, int dy) {
        // Kept in a local because reset nulls this.recyclerView, yet the step still applies the
        // action to it afterwards.
        RecyclerView recyclerView = this.recyclerView;

        if ((this.targetPosition == -1) || (recyclerView == null)) {
            this.reset();
        }

        if (this.running && (this.targetView == null)) {
            if (this.layoutManager != null) {
                PointF pointVector = this.findScrollVector(this.targetPosition);

                if (pointVector != null) {
                    // Only the sign of each component is passed on, so a vector of (0.3, -2)
                    // becomes (1, -1).
                    if (pointVector.x != 0f || pointVector.y != 0f) {
                        recyclerView.d0((int) Math.signum(pointVector.x), (int) Math.signum(pointVector.y), null);
                    }
                }
            }
        }

        this.running = false;
        Action action = this.action;

        if (this.targetView != null) {
            this.recyclerView.getClass();
            androidx.recyclerview.widget.n holder = RecyclerView.K(this.targetView);
            int holderPosition = holder != null ? holder.c() : -1;

            // The target view counts only if its holder reports the target position; a null holder
            // gives -1.
            if (holderPosition == this.targetPosition) {
                View target = this.targetView;
                RecyclerViewState state = recyclerView.m0;
                this.onTargetFound(target, action);
                action.apply(recyclerView);
                this.reset();
            } else {
                Log.e("RecyclerView", "Passed over target position while smooth scrolling.");
                this.targetView = null;
            }
        }

        if (this.pending) {
            RecyclerViewState state = recyclerView.m0;
            // The remaining-distance bookkeeping lives in the linear subclass
            androidx.recyclerview.widget.d smoothScroller = (androidx.recyclerview.widget.d) this;

            if (smoothScroller.recyclerView.m.v() == 0) {
                smoothScroller.reset();
            } else {
                int interimDx = smoothScroller.o;
                int remainingDx = interimDx - dx;
                // A product of zero or below means the distance reached zero or changed sign, so
                // it clamps to 0: 100 minus 30 stays 70, but 20 minus 30 gives -10 and becomes 0.
                if (interimDx * remainingDx <= 0) {
                    remainingDx = 0;
                }

                smoothScroller.o = remainingDx;
                int interimDy = smoothScroller.p;
                int remainingDy = interimDy - dy;
                if (interimDy * remainingDy <= 0) {
                    remainingDy = 0;
                }

                smoothScroller.p = remainingDy;

                if ((remainingDx == 0) && (remainingDy == 0)) {
                    PointF vector = smoothScroller.findScrollVector(smoothScroller.targetPosition);

                    if (vector != null) {
                        if (vector.x != 0f || vector.y != 0f) {
                            // Normalizes to unit length and plans 10000 units along it; for
                            // example, (3, 4) has length 5, giving 6000 and 8000, and the Action
                            // gets 7200 and 9600, with the g(10000) duration also scaled by 1.2.
                            float length = (float) Math.sqrt(vector.y * vector.y + vector.x * vector.x);
                            vector.x /= length;
                            vector.y /= length;
                            smoothScroller.k = vector;
                            smoothScroller.o = (int) ((vector.x) * ((float) 10000));
                            smoothScroller.p = (int) ((vector.y) * ((float) 10000));
                            int time = smoothScroller.g(10000);
                            LinearInterpolator interpolator = smoothScroller.i;
                            action.dx = (int) ((smoothScroller.o) * (1.2f));
                            action.dy = (int) ((smoothScroller.p) * (1.2f));
                            action.duration = (int) ((time) * (1.2f));
                            action.interpolator = interpolator;
                            action.changed = true;
                        } else {
                            // With no usable direction, the Action gets the target position itself
                            // and the scroll is reset.
                            action.position = smoothScroller.targetPosition;
                            smoothScroller.reset();
                        }
                    } else {
                        action.position = smoothScroller.targetPosition;
                        smoothScroller.reset();
                    }
                }
            }

            // Read before apply; running is set again and recyclerView.c0.a() called only if a
            // position was set and the scroller is still pending, which any reset above rules out.
            boolean hasJumpTarget = action.position >= 0;
            action.apply(recyclerView);

            if (hasJumpTarget && this.pending) {
                this.running = true;
                recyclerView.c0.a();
            }
        }
    }

    /**
     * Acts only while pending, so repeated calls do nothing. It clears the subclass distances and
     * vector and the RecyclerView state's target, and it unhooks itself from the layout manager
     * only if it is still registered there.
     */
    public final void reset() {
        if (this.pending) {
            this.pending = false;
            androidx.recyclerview.widget.d smoothScroller = (androidx.recyclerview.widget.d) this;
            smoothScroller.p = 0;
            smoothScroller.o = 0;
            smoothScroller.k = null;
            this.recyclerView.m0.targetPosition = -1;
            this.targetView = null;
            this.targetPosition = -1;
            this.running = false;
            androidx.recyclerview.widget.k lm = this.layoutManager;
            if (lm.e == this) {
                lm.e = null;
            }
            this.layoutManager = null;
            this.recyclerView = null;
        }

    }


}
