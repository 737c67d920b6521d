/*
 * Moves a view by translation during a transition and holds its end position when the animation
 * pauses, finishes or is cancelled. On cancel it stores the reached position, in start-relative
 * coordinates, as a tag on the overlay view. A later listener built for the same overlay picks
 * that tag up and clears it. Ending the transition places the view at endX and endY.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.transition.Transition;

import com.zalratec.books.R;

public final class PositionTransitionListener extends AnimatorListenerAdapter implements TransitionListener {

    public final View movingView;
    public final View overlayView;
    public final int offsetX;
    public final int offsetY;

    public final float endX;
    public final float endY;
    public float pausedY;
    public float pausedX;
    public int[] savedPosition;

    public PositionTransitionListener(View movingView, View overlayView, int startX, int startY, float endX, float endY) {

        this.movingView = movingView;
        this.overlayView = overlayView;
        // The offsets turn translation into start-relative coordinates: a startX of 100 with a
        // translationX of 20 gives an offsetX of 80.
        this.offsetX = startX - Math.round(movingView.getTranslationX());
        this.offsetY = startY - Math.round(movingView.getTranslationY());
        this.endX = endX;
        this.endY = endY;
        // Pick up a position stored by an earlier cancelled animation of the same view
        this.savedPosition = (int[]) overlayView.getTag(R.id.transition_position);

        if (this.savedPosition != null) {
            overlayView.setTag(R.id.transition_position, null);
        }
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        View v = this.movingView;
        v.setTranslationX(this.endX);
        v.setTranslationY(this.endY);
        transition.v(this);
    }

    @Override
    public final void c() {
    }

    @Override
    public final void e() {
    }

    @Override
    public final void onAnimationPause(Animator animation) {
        // Store the current translation and jump to the end position.
        View view = this.movingView;
        this.pausedX = view.getTranslationX();
        this.pausedY = view.getTranslationY();

        view.setTranslationX(this.endX);
        view.setTranslationY(this.endY);
    }

    @Override
    public final void onAnimationResume(Animator animation) {
        View view = this.movingView;
        // These are the values saved by onAnimationPause, and both are 0 before any pause.
        view.setTranslationX(this.pausedX);
        view.setTranslationY(this.pausedY);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // An array taken over from the tag is reused when present, so one array follows the view
        // across cancels.
        if (this.savedPosition == null) {
            this.savedPosition = new int[2];
        }

        // Continuing the example, a cancel at translationX 50 stores 50 + 80 = 130.
        this.savedPosition[0] = (Math.round(this.movingView.getTranslationX() + this.offsetX));
        this.savedPosition[1] = (Math.round(this.movingView.getTranslationY() + this.offsetY));
        this.overlayView.setTag(R.id.transition_position, this.savedPosition);
    }
}
