/*
 * Finishes one RecyclerView item animation for an ItemAnimator in one of two modes, chosen by
 * which constructor is called. Mode 0 restores full alpha on end and removes the holder from
 * mAnimationListeners. Mode 1 restores alpha only on cancel and removes the holder from
 * addAnimations. On end, both modes detach from the ViewPropertyAnimator, report the holder
 * finished and then call notifyFinished.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class RecyclerAnimationListener extends AnimatorListenerAdapter {
    public final ItemAnimator adapter;
    public final ViewPropertyAnimator animator;
    public final androidx.recyclerview.widget.n holder;
    /**
     * Always 0 or 1: the constructor taking the view before the animator sets 1, and the other
     * sets 0.
     */
    public final int mode;
    public final View itemView;

    public RecyclerAnimationListener(ItemAnimator itemAnimator, androidx.recyclerview.widget.n viewHolder, View view, ViewPropertyAnimator viewPropertyAnimator) {
        this.mode = 1;
        this.adapter = itemAnimator;
        this.holder = viewHolder;
        this.itemView = view;
        this.animator = viewPropertyAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Mode 0 falls through to the adapter's no-op cancel; mode 1 resets alpha so a cancelled
        // item is not left partly faded.
        switch (this.mode) {
            case 0 :
                super.onAnimationCancel(animator);
                return;
            default :
                View view = this.itemView;
                view.setAlpha(1.0f);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0 : {
                View view = this.itemView;
                // Clearing the listener keeps this instance from firing again when the view's
                // shared ViewPropertyAnimator runs a later animation.
                this.animator.setListener(null);
                view.setAlpha(1.0f);
                ItemAnimator itemAnimator = this.adapter;
                androidx.recyclerview.widget.n viewHolder = this.holder;
                // The holder is reported and removed from its tracking list before notifyFinished,
                // in the same order as the other mode.
                itemAnimator.dispatchFinished(viewHolder);
                itemAnimator.mAnimationListeners.remove(viewHolder);
                itemAnimator.notifyFinished();
                return;
            }
            default : {
                this.animator.setListener(null);
                ItemAnimator itemAnimator = this.adapter;
                androidx.recyclerview.widget.n viewHolder = this.holder;
                itemAnimator.dispatchFinished(viewHolder);
                itemAnimator.addAnimations.remove(viewHolder);
                itemAnimator.notifyFinished();
                return;
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Nothing needs to be dispatched when the animation starts.
    }

    public RecyclerAnimationListener(ItemAnimator itemAnimator, androidx.recyclerview.widget.n viewHolder, ViewPropertyAnimator viewPropertyAnimator, View view) {
        this.mode = 0;
        this.adapter = itemAnimator;
        this.holder = viewHolder;
        this.animator = viewPropertyAnimator;
        this.itemView = view;
    }
}
