/*
 * Animator listener that applies each frame to one of three targets chosen by kind. Kinds 0 and 1
 * read the animated value as an int color; the default kind ignores the value and only invalidates
 * a view's parent.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;

import com.zalratec.books.gui.fragments.ReaderFragment;

public final class TintAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which target type is updated on each animation frame.
    public final int kind;
    public final Object target;

    /**
     * Fixes kind at 2, so updates take the default branch and only the owner is stored.
     */
    public TintAnimationListener(MultiAdapter owner, View view) {
        kind = 2;
        target = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0: {
                TintTarget ownerTint = (TintTarget) target;
                ColorStateList colorStateList = ColorStateList.valueOf(((Integer) animator.getAnimatedValue()).intValue());
                ownerTint.tintedView.setBackgroundTintList(colorStateList);
                return;
            }
            case 1:
                ((ReaderFragment) target).colorMarkerView.setBackgroundColor(((Integer) animator.getAnimatedValue()).intValue());
                return;
            // Kind 2 and any value other than 0 or 1 reach this branch, and the target must be a
            // MultiAdapter whose delegate is a ReaderViewRef.
            default:
                ((View) ((ReaderViewRef) ((MultiAdapter) target).delegate).view.getParent()).invalidate();
        }
    }

    public TintAnimationListener(Object obj, int kind) {
        this.kind = kind;
        target = obj;
    }
}
