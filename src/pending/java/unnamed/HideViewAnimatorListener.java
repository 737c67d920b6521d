/*
 * Animator listener that makes its target view invisible once the animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

public final class HideViewAnimatorListener extends ViewAnimatorListener {

    public HideViewAnimatorListener(View view, AnimationOwner animator) {
        super(view, animator);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        View view = (View) target;
        // INVISIBLE keeps the view's layout space, unlike GONE.
        view.setVisibility(View.INVISIBLE);
    }

}
