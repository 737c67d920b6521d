/*
 * Animator listener with two behaviours selected by kind. For a spinner, every repeat saves the
 * ring's current trim and rotation as the next cycle's start, advances its colour and counts a
 * rotation, or restarts the animation once when the controller is finishing; for a plain view, the
 * view is made visible on start and the holder's animator is cleared on end.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

public class SpinnerAnimatorListener implements Animator.AnimatorListener {

  // 0: drives a SpinnerController and its SpinnerRing; 1: shows a view and clears its holder
  public final int kind;
  /**
   * Spinner ring for kind 0, or the view to show for kind 1.
   */
  public final Object view;
  /**
   * Spinner controller for kind 0, or the animator holder for kind 1.
   */
  public final Object owner;

  public SpinnerAnimatorListener(View view, AnimatorHolder2 owner) {
    this.kind = 1;
    this.view = view;
    this.owner = owner;
  }

  public SpinnerAnimatorListener(SpinnerController spinnerController, SpinnerRing spinnerRing) {
    this.kind = 0;
    this.owner = spinnerController;
    this.view = spinnerRing;
  }

  /**
   * Cancellation does nothing for either kind.
   */
  @Override
  public final void onAnimationCancel(Animator animator) {
    switch (this.kind) {
      default:
    }
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // Only kind 1 reacts to the end, clearing the holder's animator reference.
    switch (this.kind) {
      case 0:
        break;
      default:
        ((AnimatorHolder2) this.owner).animator = null;
        break;
    }
  }

  @Override
  public final void onAnimationRepeat(Animator animator) {
    switch (this.kind) {
      case 0:
        SpinnerController spinnerController = (SpinnerController) this.owner;
        SpinnerRing spinnerRing = (SpinnerRing) this.view;
        // Applies the ring at full progress before its values are copied as the next cycle's
        // starting point.
        spinnerController.updateRing(1.0f, spinnerRing, true);
        spinnerRing.startingStartTrim = spinnerRing.startTrim;
        spinnerRing.startingEndTrim = spinnerRing.endTrim;
        spinnerRing.startingRotation = spinnerRing.rotation;
        // The colour index wraps: with 3 colours, index 2 moves to 0.
        spinnerRing.setColorIndex((spinnerRing.colorIndex + 1) % spinnerRing.colors.length);
        // Finishing consumes one repeat: the flag is cleared, the animator is restarted with a
        // 1332 ms duration, and the arrow is hidden.
        if (spinnerController.finishing) {
          spinnerController.finishing = false;
          animator.cancel();
          animator.setDuration(1332L);
          animator.start();
          if (spinnerRing.showArrow) {
            spinnerRing.showArrow = false;
            return;
          }
          return;
        }
        // Counted only on repeats that are not finishing; onAnimationStart resets it to 0.
        spinnerController.rotationCount = 1.0f + spinnerController.rotationCount;
        return;
      default:
    }
  }

  @Override
  public final void onAnimationStart(Animator animator) {
    switch (this.kind) {
      case 0:
        ((SpinnerController) this.owner).rotationCount = 0.0f;
        break;
      // Kind 1 sets the view to VISIBLE (value 0) as the animation begins.
      default:
        ((View) this.view).setVisibility(0);
        break;
    }
  }

  private final void onAnimationBegin(Animator animator) {}

  private final void onAnimationFinished(Animator animator) {}

  private final void onAnimationHalt(Animator animator) {}

  private final void onAnimationIdle(Animator animator) {}
}
