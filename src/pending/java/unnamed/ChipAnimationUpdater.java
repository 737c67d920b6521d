/*
 * Applies an animator's current value to a holder's view. Mode 0 sets the alpha. Any other mode
 * sets both the X and Y scale to the same value, so the view scales evenly.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class ChipAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final ChipHolder holder;

    public ChipAnimationUpdater(ChipHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.mode) {
            case 0:
                // The animated value must be a Float, or the cast throws. For example, 0.5 gives
                // half transparency in mode 0 and half size in any other mode.
                float alpha = (Float) animator.getAnimatedValue();
                holder.view.setAlpha(alpha);
                break;
            default:
                float scale = (Float) animator.getAnimatedValue();
                ChipHolder holder = this.holder;
                holder.view.setScaleX(scale);
                holder.view.setScaleY(scale);
                break;
        }
    }
}
