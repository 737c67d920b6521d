package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalratec.books.R;

/**
 * Provides helper methods for floating action button menu animation.
 */
public final class FabMenuAnimator {

    public final int closeColor;
    public final FloatingActionButton fab;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Animation rotateCounterClockwise;
    public final Animation rotateClockwise;
    public final Drawable primaryIcon;
    public final Drawable secondaryIcon;
    public final Drawable tertiaryIcon;
    public final int backgroundColor;

    /**
     * Creates a helper for transforming the floating action button.
     *
     * @param context  the context to load resources with.
     * @param fab      the button to apply styling to.
     * @param isGreen  whether the button is green.
     */
    public FabMenuAnimator(
            Context context,
            FloatingActionButton fab,
            boolean isGreen
    ) {
        // Night mode picks the background only for non-green buttons, but it always picks the
        // close color.
        final boolean isNightMode = ViewHelper.isNightMode(context.getResources());

        this.fab = fab;
        this.rotateCounterClockwise = AnimationUtils.loadAnimation(context, R.anim.rotate_counter_clockwise);
        this.rotateClockwise = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise);
        // Green buttons use the same green star for the primary and secondary icons.
        this.primaryIcon = ContextDrawableLoader.getDrawable(context,
                isGreen
                        ? R.drawable.ic_float_btn_star_green
                        : R.drawable.ic_close_floating_menu_rotated_45
        );
        this.secondaryIcon = ContextDrawableLoader.getDrawable(context,
                isGreen
                        ? R.drawable.ic_float_btn_star_green
                        : R.drawable.ic_close_small
        );
        // Green buttons use the white star instead of the white add icon.
        this.tertiaryIcon = ContextDrawableLoader.getDrawable(context,
                isGreen
                        ? R.drawable.ic_float_btn_star_white
                        : R.drawable.ic_add_white_medium
        );

        // Green takes precedence over night mode.
        this.backgroundColor = GbkDecoder.getColor(
                context,
                isGreen
                        ? R.color.green_new_year
                        : isNightMode
                        ? R.color.round_button_color_night
                        : R.color.round_button_color
        );
        // Depends only on night mode, never on isGreen, and is read straight from Resources.
        this.closeColor = context.getResources().getColor(isNightMode
                ? R.color.round_button_color_close_night
                : R.color.round_button_color_close);
    }

    /**
     * Animates the background color of the floating action button.
     *
     * @param colorFrom  the current color.
     * @param colorTo    the new color.
     */
    public final void animateColor(final int colorFrom, final int colorTo) {
        // Each call starts a new 350 ms animator from colorFrom to colorTo; running animators are
        // not cancelled here.
        final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ColorEvaluator(0), colorFrom, colorTo);
        colorAnimation.setDuration(350L);
        colorAnimation.addUpdateListener(new AnimatorUpdateHandler(this, 2));
        colorAnimation.start();
    }

}
