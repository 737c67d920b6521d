/*
 * Animator listener that moves the target's progress value from its current level to an end value
 * chosen by the subclass. On the first update of a run it captures the start from the target's
 * progress object, using 0 when there is none, and asks computeEndValue for the end. Each update
 * interpolates linearly and truncates the result. On end it sets the truncated end value and
 * clears started, so the next run captures fresh values.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public abstract class ProgressAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public float endValue;
    public final p01 target;
    public boolean started;
    public float startValue;

    public ProgressAnimationListener(p01 target) {
        super();
        this.target = target;
    }

    public abstract float computeEndValue();

    @Override  // android.animation.AnimatorListenerAdapter
    public final void onAnimationEnd(Animator animator) {
        // Truncates toward zero, so 7.9 becomes 7.0, the same as the per-frame values.
        float end_value_int = (int)this.endValue;
        n01 drawable = this.target;
        g22 progress = drawable.b;
        if(progress != null) {
            progress.l(end_value_int);
        }
        this.started = false;
    }

    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        if(!this.started) {
            n01 drawable = this.target;
            g22 progress = drawable.b;
            // A missing progress object gives a start of 0.
            float startX = progress == null ? 0.0f : progress.a.m;
            this.startValue = startX;
            this.endValue = this.computeEndValue();
            this.started = true;
        }
        // Start 10, end 50 and fraction 0.25 give 10 + 40 × 0.25 = 20.
        float value = this.startValue + ((this.endValue - this.startValue) * valueAnimator.getAnimatedFraction());
        float value_int = (int)value;
        g22 progress = this.target.b;
        if(progress != null) {
            progress.l(value_int);
        }
    }
}
