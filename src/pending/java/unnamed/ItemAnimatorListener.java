/*
 * Follows the move animation of one recycler holder and resets or finishes that move as the
 * animation stops.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ItemAnimatorListener extends AnimatorListenerAdapter {
    public final DefaultAnimator adapter;
    public final androidx.recyclerview.widget.n holder;
    public final int deltaX;
    public final View view;
    public final int deltaY;
    public final ViewPropertyAnimator animator;

    public ItemAnimatorListener(DefaultAnimator adapter, androidx.recyclerview.widget.n holder, int deltaX, View view, int deltaY, ViewPropertyAnimator animator) {
        this.adapter = adapter;
        this.holder = holder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.animator = animator;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Only axes that actually moved are reset to 0, so a horizontal-only move leaves
        // translationY alone. Android still calls onAnimationEnd after a cancel, so the cleanup
        // there runs in both cases.
        if (this.deltaX != 0) {
            this.view.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            this.view.setTranslationY(0.0f);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Detaching the listener first keeps later animations on the same ViewPropertyAnimator
        // from calling back here. The holder is then reported finished, removed from runningMoves,
        // and the animator checks whether all work is done.
        this.animator.setListener(null);
        DefaultAnimator adapter = this.adapter;
        androidx.recyclerview.widget.n holder = this.holder;
        adapter.finishMove(holder);
        adapter.runningMoves.remove(holder);
        adapter.dispatchIfFinished();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Nothing to do when the move starts
    }

}
