/*
 * Scales a view up to four times its size about its centre while fading it out, so both effects
 * come from one animation object.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public final class AlphaScaleAnimation extends ScaleAnimation {
    public final float endAlpha = 0.0f;
    public final float startAlpha = 1.0f;

    /**
     * Both axes go from 1 to 4 over the run, with the pivot at half the view's own width and
     * height.
     */
    public AlphaScaleAnimation() {
        super(1.0f, 4.0f, 1.0f, 4.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    @Override // android.view.animation.ScaleAnimation, android.view.animation.Animation
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // Alpha fades linearly from 1 to 0; at interpolatedTime = 0.25 alpha is 0.75.
        transformation.setAlpha(((this.endAlpha - this.startAlpha) * interpolatedTime) + this.startAlpha);
    }
}
