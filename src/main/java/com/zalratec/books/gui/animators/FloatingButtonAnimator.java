/*
 * Switches a floating action button between an open look (openDrawable, openColor) and a close
 * look (closeDrawable, closeColor), either at once or with a rotation animation plus a 350 ms
 * background tint fade. The constructor loads both rotate animations, the drawables and the two
 * colors; isNewYear picks star drawables and a green open color, and night mode picks the night
 * color resources. Each apply and start method first calls resetAnimations, which drops pending
 * handler posts and clears the view's running animation. This stops a delayed icon swap from an
 * earlier call from overwriting a newer state. The animated variants swap the icon 400 ms after
 * they start, through the main-thread handler.
 */
package com.zalratec.books.gui.animators;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalratec.books.R;
import com.zalratec.books.utils.ViewUtils;

public class FloatingButtonAnimator {

    public final FloatingActionButton floatingButton;

    /**
     * openColor can be reassigned after construction, while closeColor is fixed once the
     * constructor runs.
     */
    public int openColor;
    public final int closeColor;

    public Drawable openDrawable;
    public Drawable closeDrawable;

    public final Animation openAnimation;
    public final Animation closeAnimation;

    /**
     * Bound to the main looper, so the delayed icon swaps run on the UI thread. resetAnimations
     * clears all of its posts at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Drawable toggleDrawable;

    public FloatingButtonAnimator(@NonNull Context context,
                                  @NonNull FloatingActionButton fab,
                                  boolean isNewYear) {
        boolean isNightModeEnabled = ViewUtils.isNightModeActive(context.getResources());

        floatingButton = fab;

        openAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_counter_clockwise);
        closeAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise);

        toggleDrawable = ContextCompat.getDrawable(context, isNewYear ? R.drawable.ic_float_btn_star_green : R.drawable.ic_close_floating_menu_rotated_45);
        closeDrawable = ContextCompat.getDrawable(context, isNewYear ? R.drawable.ic_float_btn_star_green : R.drawable.ic_close_small);
        openDrawable = ContextCompat.getDrawable(context, isNewYear ? R.drawable.ic_float_btn_star_white : R.drawable.ic_add_white_medium);

        openColor = ContextCompat.getColor(context, isNewYear ? R.color.green_new_year :
                isNightModeEnabled ? R.color.round_button_color_night : R.color.round_button_color);
        // isNewYear has no effect here; only night mode chooses between the two close colors.
        closeColor = context.getResources().getColor(isNightModeEnabled ? R.color.round_button_color_close_night : R.color.round_button_color_close);
    }

    @SuppressLint("RestrictedApi")
    public final void animateBackgroundColor(@ColorInt int colorFrom, @ColorInt int colorTo) {
        // ArgbEvaluator interpolates each ARGB channel on its own, so the fade passes through
        // in-between colors rather than in-between raw integers.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(350);
        colorAnimation.addUpdateListener(this::onAnimationUpdated);
        colorAnimation.start();
    }

    private void onAnimationUpdated(@NonNull ValueAnimator valueAnimator) {
        // Each frame's interpolated ARGB int is wrapped as a single-color ColorStateList, so every
        // button state gets the same tint.
        floatingButton.setBackgroundTintList(ColorStateList.valueOf((int) valueAnimator.getAnimatedValue()));
    }

    public void applyCloseMenuDrawableWithoutAnimation() {
        resetAnimations();

        floatingButton.setImageDrawable(closeDrawable);
        floatingButton.setBackgroundTintList(ColorStateList.valueOf(closeColor));
    }

    public void applyOpenMenuDrawableWithoutAnimation() {
        resetAnimations();

        floatingButton.setImageDrawable(openDrawable);
        floatingButton.setBackgroundTintList(ColorStateList.valueOf(openColor));
    }

    public final void resetAnimations() {
        // A null token removes every pending callback and message on this handler, including icon
        // swaps that have not run yet.
        handler.removeCallbacksAndMessages(null);
        floatingButton.clearAnimation();
    }

    public void setDrawables(Drawable openDrawable, Drawable closeDrawable, Drawable toggleDrawable) {
        this.openDrawable = openDrawable;
        this.closeDrawable = closeDrawable;
        this.toggleDrawable = toggleDrawable;
    }

    public void startCloseMenuAnimation(@Nullable Animation.AnimationListener onAnimationListener) {
        resetAnimations();

        // The icon changes 400 ms after the rotation begins. A later start or apply call removes
        // this post through resetAnimations if it comes before then.
        handler.postDelayed(
                () -> floatingButton.setImageDrawable(closeDrawable), 400);

        // closeAnimation is reused across calls, so passing null leaves in place any listener set
        // by an earlier call.
        if (onAnimationListener != null)
            closeAnimation.setAnimationListener(onAnimationListener);

        floatingButton.startAnimation(closeAnimation);

        // This fade runs from openColor to closeColor, and startOpenMenuAnimation runs it the
        // other way.
        animateBackgroundColor(openColor, closeColor);
    }

    /**
     * Mirrors startCloseMenuAnimation but takes no listener, so openAnimation keeps whatever
     * listener it had.
     */
    public void startOpenMenuAnimation() {
        resetAnimations();

        handler.postDelayed(
                () -> floatingButton.setImageDrawable(openDrawable), 400);

        floatingButton.startAnimation(openAnimation);

        animateBackgroundColor(closeColor, openColor);
    }
}
