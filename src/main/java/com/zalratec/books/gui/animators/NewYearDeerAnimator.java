/*
 * Adds a frame-animated deer ImageView to a given ViewGroup. When startAnimation passes a random
 * check, it moves the deer across the screen in a straight line over 4 s and removes the view when
 * the move ends or is cancelled. The constructor reads the display size, adds the view shifted off
 * its laid-out spot, mirrors it when reversed, and measures it to get deerWidth and deerHeight. It
 * keeps deerAnimation null if the drawable is not an AnimationDrawable. startX and startY are
 * assigned from outside after construction, and both act as vertical positions: startAnimation
 * passes them as the path's start and end Y, and calculateRotation uses their difference as the
 * rise.
 */
package com.zalratec.books.gui.animators;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;

import java.util.Random;

public class NewYearDeerAnimator {
    public static final int REDUCED_ANIMATION_SHOW_CHANCE = 25;
    /**
     * Used as the bound for Random.nextInt in startAnimation, so each roll falls in 0..49.
     */
    public static final int MAX_ANIMATION_SHOW_CHANCE = 50;
    public boolean reversed;

    public int animationChancePercent;

    public int screenHeight;
    public int screenWidth;

    public float startX;
    public float startY;

    public int deerWidth;
    public int deerHeight;

    public ImageView deerView;

    public AnimationDrawable deerAnimation;

    public NewYearDeerAnimator(@NonNull Activity activity,
                               @NonNull ViewGroup viewGroup,
                               @Nullable View.OnClickListener clickListener,
                               boolean reversed,
                               int animationChancePercent) {
        this.reversed = reversed;
        this.animationChancePercent = animationChancePercent;

        Display display = activity.getWindowManager().getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        screenHeight = point.y;
        screenWidth = point.x;

        ImageView newDeerView = new ImageView(activity);
        newDeerView.setImageResource(R.drawable.animation_ny_deer);

        newDeerView.setId(new Random().nextInt());

        ViewGroup.LayoutParams lparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        newDeerView.setLayoutParams(lparams);
        viewGroup.addView(newDeerView);

        if (reversed)
            newDeerView.setScaleX(-1);

        // Shifts the view 1000 px left until the path animation takes over translationX from its
        // own start value.
        newDeerView.setTranslationX(-1000);

        viewGroup.requestLayout();

        // The view is measured here, before any layout pass, so that deerWidth and deerHeight are
        // ready for the path and rotation math.
        newDeerView.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        deerWidth = newDeerView.getMeasuredWidth();
        deerHeight = newDeerView.getMeasuredHeight();

        deerView = newDeerView;

        if (clickListener != null) {
            deerView.setOnClickListener(clickListener);
            deerView.setClickable(true);
        }

        // The cast throws ClassCastException when the drawable is not an AnimationDrawable. The
        // null left here makes startAnimation return without doing anything.
        try {
            deerAnimation = (AnimationDrawable) deerView.getDrawable();
        } catch (ClassCastException e) {
            deerAnimation = null;
        }
    }

    /**
     * Moves the view linearly on X and Y together for 4000 ms. The frame animation starts at once,
     * while the movement starts 1000 ms later. The method needs deerAnimation to be non-null,
     * which startAnimation checks.
     */
    public final void animateAlongPath(int startX, int endX, float startY, float endY) {
        int animationDuration = 4000;

        ObjectAnimator animation1 = ObjectAnimator.ofFloat(deerView, View.TRANSLATION_X, startX, endX);
        animation1.setDuration(animationDuration);
        animation1.setInterpolator(new LinearInterpolator());

        ObjectAnimator animation2 = ObjectAnimator.ofFloat(deerView, View.TRANSLATION_Y, startY, endY);
        animation2.setDuration(animationDuration);
        animation2.setInterpolator(new LinearInterpolator());

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animation2, animation1);

        deerAnimation.start();

        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Detaches the deer from its current parent when the movement finishes; the cancel
                // case below does the same.
                if (deerView != null) {
                    ViewGroup viewGroup = ((ViewGroup) deerView.getParent());
                    viewGroup.removeView(deerView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (deerView != null) {
                    ViewGroup viewGroup = ((ViewGroup) deerView.getParent());
                    viewGroup.removeView(deerView);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        deerView.postDelayed(animSetXY::start, 1000L);
    }

    /**
     * The rise is startY - startX, and the run is the whole horizontal travel from -deerWidth to
     * screenWidth + deerWidth. For example, startX 100, startY 500, screenWidth 1080 and deerWidth
     * 100 give atan(400 / 1280), which is about 17.35 degrees.
     */
    public final float calculateRotation() {
        float height = startY - startX;
        float width = screenWidth + deerWidth * 2;

        double angleRad = Math.atan(height / width);

        return (float) Math.toDegrees(angleRad);
    }

    public void startAnimation() {
        if (deerAnimation == null)
            return;

        // The roll is 0..49 and passes when it is at most the chance. A chance of 25 lets 26 of
        // the 50 rolls through, and any chance of 49 or more always shows the deer.
        boolean showAnimation = new Random().nextInt(MAX_ANIMATION_SHOW_CHANCE) <= animationChancePercent;

        if (!showAnimation)
            return;

        // Both paths start and end a full deer width beyond the screen edges. Reversed runs from
        // right to left.
        if (reversed)
            animateAlongPath(screenWidth + deerWidth, -deerWidth, startX, startY);
        else
            animateAlongPath(-deerWidth, screenWidth + deerWidth, startX, startY);
    }

    /**
     * Read by the builder: HORIZONTAL gives a level path at a fixed height, and RANDOM gives
     * random heights with a matching tilt.
     */
    public enum DeerAnimationMode {RANDOM, HORIZONTAL}
}
