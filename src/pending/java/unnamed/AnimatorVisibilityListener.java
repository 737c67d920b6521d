/*
 * Animator listener that serves one of two targets, chosen by the constructor used: mode 0 drives
 * an ExpandedState, and mode 1 drives a SearchTransitionAnimator. In mode 0, flag marks a
 * cancellation so that the end callback that follows does nothing once. Otherwise the end callback
 * reads the animator's last value to choose the resting state. In mode 1, flag tells whether the
 * views finish visible. Start sets the opposite alpha, and end sets the final alpha and then
 * clears two fields on the transition's bookViewer layout.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

public final class AnimatorVisibilityListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;
    // mode 0: set when the animation was cancelled; mode 1: whether the views end up shown
    public boolean flag;

    @Override
    public void onAnimationCancel(final Animator animator) {
        switch (mode) {
            case 0:
                flag = true;
                break;
            default:
                super.onAnimationCancel(animator);
        }
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        switch (mode) {
            case 0: {
                final ExpandedState headerExpandState = (ExpandedState) target;
                // An Animator calls onAnimationEnd after onAnimationCancel. This branch uses up
                // the cancel mark, leaves the state as the cancel left it, and resets flag for the
                // next run.
                if (flag) {
                    flag = false;
                } else if (((Float) headerExpandState.showHideAnimator.getAnimatedValue()).floatValue() == 0.0F) {
                    headerExpandState.animationState = 0;
                    headerExpandState.setState(0);
                } else {
                    headerExpandState.animationState = 2;
                    headerExpandState.view.invalidate();
                }
                break;
            }
            default: {
                final SearchTransitionAnimator transition = (SearchTransitionAnimator) target;
                SearchTransitionAnimator.setViewsAlpha(transition, flag ? 1.0F : 0.0F);
                ClippableRoundedCornerLayout view = (ClippableRoundedCornerLayout) transition.bookViewer;
                view.a = null;
                view.b = 0.0F;
                view.invalidate();
                break;
            }
        }
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        switch (mode) {
            case 1:
                // Start from the opposite alpha. With flag true the views begin at 0, and
                // onAnimationEnd sets them to 1.
                SearchTransitionAnimator.setViewsAlpha((SearchTransitionAnimator) target, flag ? 0.0F : 1.0F);
                break;
            default:
                super.onAnimationStart(animator);
        }
    }

    public AnimatorVisibilityListener(final ExpandedState expanded) {
        super();
        mode = 0;
        target = expanded;
        flag = false;
    }

    public AnimatorVisibilityListener(final SearchTransitionAnimator target, boolean condition) {
        super();
        mode = 1;
        this.target = target;
        flag = condition;
    }
}
