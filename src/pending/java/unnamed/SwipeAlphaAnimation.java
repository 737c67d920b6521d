/*
 * Animation that fades a SwipeRefreshLayout by passing a linearly interpolated alpha to setAlpha
 * on the layout's x.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeAlphaAnimation extends Animation {
    public final SwipeRefreshLayout refreshLayout;
    public final int fromAlpha;
    public final int toAlpha;

    public SwipeAlphaAnimation(SwipeRefreshLayout swipeRefreshLayout, int fromAlpha, int toAlpha) {
        this.refreshLayout = swipeRefreshLayout;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override // android.view.animation.Animation
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Going from 0 to 255, time 0.5 gives 127.5, which the int cast cuts to 127.
        this.refreshLayout.x.setAlpha((int) ((this.toAlpha - this.fromAlpha) * interpolatedTime + this.fromAlpha));
    }
}
