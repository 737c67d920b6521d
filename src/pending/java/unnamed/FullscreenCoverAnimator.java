/*
 * Switches a book screen between fullscreen and regular layouts by animating the views and layouts
 * held in its public fields. Those fields must be set before any call, since none is null-checked.
 * setFullscreen sets the button icon, slides the cover off to the left and applies constraint
 * changes inside delayed transitions, and resetCoverPosition slides the cover back. Cover
 * animations report to a CoverAnimationListener built with mode 0 when sliding out and mode 1 when
 * sliding back.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.zalratec.books.R;

public final class FullscreenCoverAnimator {

    public View contentView, topView, fullscreenButton, actionBar;
    public ConstraintLayout rootLayout;
    public ConstraintLayout bookLayout;
    public Guideline guideline;
    public ImageView coverImage;

    /**
     * Animates the absolute y of the top view and the content view together over 300 ms, so both
     * reach their targets at the same time.
     */
    public final void moveViews(float contentY, float topY) {
        topView.animate().y(topY).setDuration(300).start();
        contentView.animate().y(contentY).setDuration(300).start();
    }

    public final void setFullscreen(androidx.fragment.app.m activity, boolean isFullscreen) {
        if (isFullscreen) {
            final AnimatedDrawableLoader drawable = AnimatedDrawableLoader.create(activity, R.drawable.avd_fullscreen_on);
            if (drawable != null) {
                ((ImageView) fullscreenButton).setImageDrawable(drawable);
                drawable.start();
            }

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.e(rootLayout);
            constraintSet.k(R.id
                    .glCover).d.g = 1.0f;
            constraintSet.k(R.id.glCover).d.f = -1;
            constraintSet.k(R.id.glCover).d.e = -1;
            // Hides the content view with an alpha fade to 0 in fullscreen mode.
            contentView.animate()
                    .alpha(0.0f)
                    .start();
            TransitionUtils.beginDelayedTransition(rootLayout, null);
            constraintSet.b(rootLayout);

            // Moves the cover left by its own width: a 400 px wide cover ends at x = -400, with
            // its right edge on the parent's left edge.
            coverImage.animate().x(-coverImage.getWidth()).setDuration(300L)
                    .setListener(new CoverAnimationListener(this, 0));

            ConstraintSet constraintSet1 = new ConstraintSet();
            constraintSet1.e(rootLayout);
            constraintSet1.d(R.id.action_bar, ConstraintSet.INVISIBLE);
            constraintSet1.g(R.id.action_bar, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM);
            TransitionUtils.beginDelayedTransition(rootLayout, null);
            constraintSet1.b(rootLayout);

        } else {
            final AnimatedDrawableLoader drawable = AnimatedDrawableLoader.create(activity, R.drawable.avd_fullscreen_on);
            if (drawable != null) {
                ((ImageView) fullscreenButton).setImageDrawable(drawable);
                drawable.start();
            }

            // Both views are placed below the status bar and the toolbar: heights of 24 and 56 px
            // give each view a y of 80 px.
            float margin = UiUtils.getStatusBarHeight(activity) + UiUtils.getToolbarHeight(activity);
            moveViews(margin, margin);

            coverImage.animate().x(-coverImage.getWidth()).setDuration(300L)
                    .setListener(new CoverAnimationListener(this, 0));

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.e(bookLayout);
            constraintSet.d(R.id.imgBookCover, ConstraintSet.INVISIBLE);
            constraintSet.g(R.id.imgBookCover, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM);
            TransitionUtils.beginDelayedTransition(bookLayout, null);
            constraintSet.b(bookLayout);
        }

        // Runs after either branch, so the action bar view ends up gone in both modes.
        actionBar.setVisibility(View.GONE);

    }

    /**
     * Returns the cover to its resting x, taken from the left margin of its FrameLayout or
     * ConstraintLayout parameters, or 0 for any other kind. A left margin of 16 moves the cover to
     * x = 16 over 300 ms.
     */
    public final void resetCoverPosition() {
        ImageView imageView = coverImage;
        int startMargin = 0;
        if (imageView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            startMargin = ((FrameLayout.LayoutParams) imageView.getLayoutParams())
                    .leftMargin;
        } else if (imageView.getLayoutParams() instanceof
                ConstraintLayout.LayoutParams) {
            startMargin =
                    ((ConstraintLayout.LayoutParams) imageView.getLayoutParams()).leftMargin;
        }

        imageView.animate().x((float) startMargin).setDuration(300)
                .setListener(new CoverAnimationListener(this, 1));
    }


}
