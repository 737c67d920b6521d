/*
 * Animation over a SwipeRefreshLayout whose applyTransformation step is chosen by mode. Mode 0
 * drives animation progress up with time and mode 1 drives it down. Mode 2 moves the spinner and
 * shrinks its ring, and any other mode passes the time to the layout's f method.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeRefreshAnimation extends Animation {
    public final int mode;
    public final SwipeRefreshLayout layout;

    public SwipeRefreshAnimation(SwipeRefreshLayout swipeRefreshLayout, int mode) {
        super();
        this.mode = mode;
        this.layout = swipeRefreshLayout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        switch (this.mode) {
            case 0:
                this.layout.setAnimationProgress(interpolatedTime);
                return;
            case 1:
                // Mirrors mode 0: at time 0.25 the progress is 0.75.
                this.layout.setAnimationProgress(1.0f - interpolatedTime);
                return;
            case 2:
                // Move the spinner towards its end position
                SwipeRefreshLayout swipeRefreshLayout = this.layout;
                // The end position is v minus the absolute value of u, and the start position is
                // t. For example, with t=100, v=300 and u=-40, at time 0.5 the position is 100 +
                // (260-100)*0.5 = 180.
                int endTarget = swipeRefreshLayout.v - Math.abs(swipeRefreshLayout.u);
                int from = swipeRefreshLayout.t;
                // The layout is offset by the difference between the computed position and the
                // current top of r, because the method takes a relative offset.
                swipeRefreshLayout.setTargetOffsetTopAndBottom((((int) ((endTarget - from) * interpolatedTime)) + from) - swipeRefreshLayout.r.getTop());
                SpinnerDrawable drawable = swipeRefreshLayout.x;
                float scale = 1.0f - interpolatedTime;
                SpinnerRing ring = drawable.ring;
                // The ring scale falls from 1 to 0 as the spinner moves, and invalidateSelf
                // redraws it at the new scale.
                if (scale != ring.scale) {
                    ring.scale = scale;
                }
                drawable.invalidateSelf();
                return;
            default:
                this.layout.f(interpolatedTime);
                return;
        }
    }
}
