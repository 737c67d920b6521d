/*
 * Applies each frame of a ValueAnimator to one target object. The animator must produce values of
 * the kind each case reads: Float for cases 1, 3, 4, 6 and the default, and Integer for cases 2
 * and 5, while case 0 reads only the animated fraction. A value of another kind, or a target of
 * another class, fails with ClassCastException on the first update.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.zalratec.books.gui.fragments.ReaderFragment;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object target;

    public AnimatorUpdateHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    // The type selects which kind of target the animated value is applied to.
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (type) {
            case 0:
                ((DrawerLayout) this.target).setScrimColor(ColorHelper.withAlpha(-1728053248, MathUtils.lerp(ScrimDefaults.alpha, valueAnimator.getAnimatedFraction(), 0)));
                return;
            case 1: {
                PopupHolder holder = (SearchPopupHolder) this.target;
                // getClass() throws NullPointerException here when the target is null, before any
                // view is touched.
                holder.getClass();
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                holder.contentView.setAlpha(floatValue);
                return;
            }
            case 2: {
                FabMenuAnimator fabMenuAnimator = (FabMenuAnimator) this.target;
                fabMenuAnimator.fab.setBackgroundTintList(ColorStateList.valueOf(((Integer) valueAnimator.getAnimatedValue()).intValue()));
                return;
            }
            case 3: {
                OverlayView overlayView = (OverlayView) this.target;
                overlayView.getClass();
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Maps the 0..1 value to an 8-bit alpha by truncation, e.g. 0.5 gives 127, and
                // keeps the unscaled value in overlayAlpha.
                overlayView.overlay.setAlpha((int) (255.0f * floatValue2));
                overlayView.overlayAlpha = floatValue2;
                return;
            }
            case 4: {
                ClippableRoundedCornerLayout clippableRoundedCornerLayout = (ClippableRoundedCornerLayout) this.target;
                float floatValue3 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // The current bounds are read again on every frame, so a layout change during the
                // animation is picked up.
                clippableRoundedCornerLayout.a(clippableRoundedCornerLayout.getLeft(), clippableRoundedCornerLayout.getTop(), clippableRoundedCornerLayout.getRight(), clippableRoundedCornerLayout.getBottom(), floatValue3);
                return;
            }
            case 5:
                ((ReaderFragment) this.target).colorMarker.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            case 6:
                ((ProgressIndicator) this.target).setProgress(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            default:
                ((FractionTarget) this.target).setFraction(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
        }
    }
}
