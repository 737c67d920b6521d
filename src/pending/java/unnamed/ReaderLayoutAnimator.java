/*
 * Animation update listener that writes each animated float into a field of the color marker
 * view's ConstraintLayout params. It then sets the same params back on the view so the change
 * takes effect.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.gui.fragments.ReaderFragment;

public final class ReaderLayoutAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final ReaderFragment fragment;
    public final ConstraintLayout.LayoutParams layoutParams;

    public ReaderLayoutAnimator(ReaderFragment fragment, ConstraintLayout.LayoutParams layoutParams) {
        this.fragment = fragment;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ReaderFragment readerFragment = this.fragment;
        // Calling getClass fails at once with NullPointerException if the fragment is null.
        readerFragment.getClass();
        // The animator must produce Float values; any other type makes this cast throw
        // ClassCastException.
        Float value = (Float) valueAnimator.getAnimatedValue();
        ConstraintLayout.LayoutParams layoutParams = this.layoutParams;
        layoutParams.A = value.floatValue();
        // Setting the params object again is what makes the view apply the changed value.
        readerFragment.colorMarkerView.setLayoutParams(layoutParams);
    }
}
