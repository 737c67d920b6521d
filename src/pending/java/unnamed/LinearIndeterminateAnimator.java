/*
 * Runs a linear progress indicator's indeterminate animation by animating an animationFraction
 * property from 0 to 1 in a loop. startAnimator creates the ObjectAnimator on first use and reuses
 * it afterwards. Both startAnimator and resetIndicator restore the initial state, giving every
 * segment the first indicator color combined with the drawable's alpha. cancelAnimator has an
 * effect only after a start has created the animator.
 */
package unnamed;

import android.animation.ObjectAnimator;

import com.google.android.material.progressindicator.LinearProgressIndicatorSpec;

import java.util.Arrays;

public final class LinearIndeterminateAnimator extends IndeterminateAnimatorBase {
    /**
     * Property bound by name to animationFraction, through which the ObjectAnimator writes each
     * frame's value.
     */
    public static final AnimationProperty ANIMATION_FRACTION_PROPERTY = new AnimationProperty(Float.class, "animationFraction", 15);
    public ObjectAnimator animator;
    public float fraction;
    public int indicatorIndex;
    public final LinearProgressIndicatorSpec spec;
    public boolean restartRequested;
    public final LinearInterpolator2 drawingDelegate;

    public LinearIndeterminateAnimator(LinearProgressIndicatorSpec linearDrawingDelegate) {
        super(3);
        indicatorIndex = 1;
        spec = linearDrawingDelegate;
        drawingDelegate = new LinearInterpolator2(1);
    }

    @Override // unnamed.IndeterminateAnimatorBase
    public final void cancelAnimator() {
        ObjectAnimator objectAnimator = animator;
        // The animator is created lazily, so cancelling before the first start does nothing.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    @Override // unnamed.IndeterminateAnimatorBase
    public final void resetIndicator() {
        restartRequested = true;
        indicatorIndex = 1;
        Arrays.fill((int[]) segmentColors, ColorBlend.compositeWithAlpha(spec.indicatorColors[0], ((IndicatorDrawable) drawable).alpha));
    }

    @Override // unnamed.IndeterminateAnimatorBase
    public final void registerCallback(AnimationEndCallback callback) {
    }

    @Override // unnamed.IndeterminateAnimatorBase
    public final void unregisterCallback() {
    }

    @Override // unnamed.IndeterminateAnimatorBase
    public final void startAnimator() {
        if (animator == null) {
            // Built once, and the listener is attached only here, so restarting never adds a
            // second listener.
            animator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION_PROPERTY, 0.0F, 1.0F);
            animator.setDuration(333L);
            // A null interpolator gives linear timing, and a repeat count of -1 is
            // ValueAnimator.INFINITE, so the 333 ms cycle repeats until cancelled.
            animator.setInterpolator(null);
            animator.setRepeatCount(-1);
            animator.addListener(new AnimatorListenerBridge(this, 7));
        }
        // Same reset as resetIndicator, done before start so the first frame sees fresh colors and
        // index.
        restartRequested = true;
        indicatorIndex = 1;
        Arrays.fill((int[]) segmentColors, ColorBlend.compositeWithAlpha(spec.indicatorColors[0], ((IndicatorDrawable) drawable).alpha));
        animator.start();
    }

    @Override // unnamed.IndeterminateAnimatorBase
    public final void hideIndicator() {
    }
}
