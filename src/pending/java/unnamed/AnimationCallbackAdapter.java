/*
 * Reacts to Animator events according to a mode fixed at construction, casting target to a
 * different type per mode. Mode 0 only restores full opacity on the j view of an
 * ActionBarController2 when the animation ends. Mode 1 detaches the c view of an OW from its
 * parent on cancel, and again on end if it is still attached. Every other mode passes the animator
 * to HJ.l on each event, and on end may start a timer for an se target.
 */
package unnamed;

import android.animation.Animator;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

/**
 * An {@link Animator.AnimatorListener} whose reaction depends on the mode it was created with.
 */
public final class AnimationCallbackAdapter implements Animator.AnimatorListener {
    /**
     * Its runtime type must match mode: ActionBarController2 for 0, OW for 1, se otherwise; a
     * mismatch makes the casts throw ClassCastException.
     */
    public final Object target;
    public final int mode;

    public AnimationCallbackAdapter(final Object obj, final int mode) {
        this.mode = mode;
        this.target = obj;
    }

    private final void ignoreStart(final Animator animator) {
    }

    private final void ignoreRepeat(final Animator animator) {
    }

    private final void ignoreCancel(final Animator animator) {
    }

    private final void ignoreEnd(final Animator animator) {
    }

    private final void ignoreAction(final Animator animator) {
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
        switch (mode) {
            case 0:
                break;
            case 1: {
                final OW actionHandler = (OW) target;
                final View contentView = actionHandler.c;
                if (contentView != null)
                    ((ViewGroup) contentView.getParent()).removeView(actionHandler.c);
                break;
            }
            default: {
                HJ.l(animator, "animation");
                break;
            }
        }
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        switch (mode) {
            case 0:
                ((ActionBarController2) target).j.setAlpha(1.0F);
                break;
            case 1: {
                final OW actionHandler = (OW) target;
                final View contentView = actionHandler.c;
                // A cancelled animation has already detached the view before ending.
                if (contentView != null && contentView.getParent() != null)
                    ((ViewGroup) contentView.getParent()).removeView(actionHandler.c);
                break;
            }
            default: {
                HJ.l(animator, "animation");
                final se spinner = (se) target;
                // Clearing a before starting means further end events start no new timer until a
                // is set true again.
                if (spinner.a) {
                    spinner.a = false;
                    final long duration = spinner.b;
                    // Built from spinner.b passed twice plus 3, and kept in spinner.d.
                    final CountDownTimer timer = new tf(spinner, duration, duration, 3);
                    spinner.d = timer;
                    timer.start();
                }
                break;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
        switch (mode) {
            case 0:
            case 1:
                break;
            default:
                HJ.l(animator, "animation");
                break;
        }
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        switch (mode) {
            case 0:
            case 1:
                break;
            default:
                HJ.l(animator, "animation");
                break;
        }
    }
}
