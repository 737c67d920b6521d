/*
 * Animator listener with three behaviours, chosen by the constructor through mode. Mode 0 shows or
 * hides a View. Mode 1 puts an overlapping-rendering View on a hardware layer for the run of a
 * fade. Mode 2 updates an AnimatorHolder's state when its show/hide animation ends. The pending
 * flag means something different in each mode: the requested visibility, whether this listener
 * added the layer, or whether the last run was cancelled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.WeakHashMap;

public final class FadeAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public boolean pending;
    public final Object target;

    /**
     * A true flag makes the view VISIBLE at start and leaves it that way; false leaves the start
     * alone and sets INVISIBLE at the end.
     */
    public FadeAnimatorListener(View view, boolean z) {
        super();
        this.mode = 0;
        this.pending = z;
        this.target = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (mode) {
            case 2:
                // Marks the run as cancelled, so the end callback that follows a cancel skips the
                // state update once.
                pending = true;
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                if (!pending) {
                    ((View) target).setVisibility(4);
                }
                return;
            case 1:
                {
                    View view = (View) target;
                    ViewAlphaUtil.setTransitionAlpha(view, 1.0f);
                    if (pending) {
                        view.setLayerType(0, null);
                    }
                    return;
                }
            default:
                if (pending) {
                    pending = false;
                } else {
                    AnimatorHolder holder = (AnimatorHolder) target;
                    // A final animated value of 0 resets the holder to state 0; any other value
                    // sets state 2 and redraws the host.
                    if (((Float) holder.showHideAnimator.getAnimatedValue()).floatValue() == 0.0f) {
                        holder.animationState = 0;
                        holder.setState(0);
                    } else {
                        holder.animationState = 2;
                        holder.hostView.invalidate();
                    }
                }
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
    Object obj = target;
    switch (mode)
        {
        case 0:
            if (pending) {
                ((View) obj).setVisibility(0);
            }
            return;

        case 1:
             WeakHashMap weakhashmap = ViewCompatHelper.animatorMap;
            View view = (View) obj;
            // Only a view that draws overlapping content and has no layer yet gets a hardware
            // layer, and pending records this so onAnimationEnd removes only a layer added here.
            if (view.hasOverlappingRendering()
                && view.getLayerType() == 0)
            {
                pending = true;
                view.setLayerType(2, null);
            }
            return;

        default:
            super.onAnimationStart(animator);
            return;
        }
    }

    public FadeAnimatorListener(View view) {
        super();
        this.mode = 1;
        this.pending = false;
        this.target = view;
    }

    public FadeAnimatorListener(AnimatorHolder holder) {
        super();
        this.mode = 2;
        this.target = holder;
        this.pending = false;
    }
}
