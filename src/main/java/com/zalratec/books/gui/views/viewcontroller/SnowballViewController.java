/*
 * Adds short-lived image views to a RelativeLayout root for a snowball effect. throwSnowball
 * places a snowball next to a given view and animates it towards a random point lower on the
 * screen. When that animation ends it posts a splash: a vibration, two splash images added through
 * addSnowballView, removal of the snowball, and fadeOutAndRemove on both images with one shared
 * random angle. Each image added here is removed from its parent when its last animation ends.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.ScaleFadeAnimation;
import com.zalratec.books.gui.views.SnowballResizeMoveRotateAnimation;
import com.zalratec.books.utils.ViewUtils;

import java.util.Random;

public class SnowballViewController {
    @Nullable
    public final Activity activity;
    /**
     * No initial delay, then 100 ms of vibration; played with repeat index -1, so it runs once.
     */
    public final long[] vibrationPattern = {0, 100};
    public RelativeLayout rootLayout;
    public Toolbar actionBar;
    public Vibrator vibrator;

    /**
     * activity may be null; then actionBar and vibrator stay null and throwSnowball returns at
     * once. rootLayout must be a RelativeLayout, or the cast throws ClassCastException.
     */
    public SnowballViewController(@Nullable Activity activity, @NonNull View rootLayout) {
        this.activity = activity;
        this.rootLayout = (RelativeLayout) rootLayout;
        if (activity != null) {
            this.actionBar = activity.findViewById(R.id.actionBar);
            this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Centres a square image, sized by the splash dimension, on startPoint through its top and
     * left margins. Example: size 60 and point (200, 300) give topMargin 270 and leftMargin 170.
     */
    public final ImageView addSnowballView(@DrawableRes int snowBallIcon, @NonNull Point startPoint,
                                           @NonNull Resources resources) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(snowBallIcon);
        int snowballSize = resources.getDimensionPixelOffset(R.dimen.size_splash_initial);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(snowballSize, snowballSize);
        params.topMargin = (int) (startPoint.y - snowballSize / 2f);
        params.leftMargin = (int) (startPoint.x - snowballSize / 2f);
        imageView.setLayoutParams(params);
        rootLayout.addView(imageView);
        return imageView;
    }

    /**
     * The extra rotation is applied instantly through a zero-duration view property animation. The
     * 350 ms ScaleFadeAnimation then runs, and its end callback takes the view out of its parent.
     */
    public final void fadeOutAndRemove(@NonNull ImageView snowball, int additionalAngle) {
        snowball.animate()
                .rotationBy(additionalAngle)
                .setDuration(0)
                .start();

        ScaleAnimation scaleFadeAnimation = new ScaleFadeAnimation(1f, 0f, 4f);
        scaleFadeAnimation.setDuration(350);
        scaleFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ViewGroup) snowball.getParent()).removeView(snowball);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        snowball.startAnimation(scaleFadeAnimation);
    }

    public void throwSnowball(final @NonNull View snowBallView) {
        if (activity == null) {
            return;
        }
        final Resources resources = activity.getResources();
        final int snowballSize = resources.getDimensionPixelSize(R.dimen.size_snowball);
        final int animationDirection = 2;
        // actionBar was looked up by R.id.actionBar in the constructor and has to exist there,
        // because its height is read here.
        final int actionBarHeight = actionBar.getHeight();
        final int[] snowBallLocation = new int[2];
        snowBallView.getLocationOnScreen(snowBallLocation);
        // The start is the view's on-screen location moved by two margin dimensions, with the
        // action bar height subtracted from y. The result becomes the snowball's margins in the
        // root layout.
        final int startX = snowBallLocation[0] + resources.getDimensionPixelOffset(R.dimen.margin_snowball_start_horizontal);
        final int startY = snowBallLocation[1] - actionBarHeight + resources.getDimensionPixelOffset(R.dimen.margin_snowball_start_vertical);
        ImageView targetSnowball = null;
        if (activity != null) {
            targetSnowball = new ImageView(activity);
            targetSnowball.setImageResource(R.drawable.ic_snowball);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(snowballSize, snowballSize);
            params.topMargin = startY;
            params.leftMargin = startX;
            targetSnowball.setLayoutParams(params);
            rootLayout.addView(targetSnowball);
        }
        if (targetSnowball == null) {
            return;
        }
        final ImageView snowball = targetSnowball;
        int screenWidth = ViewUtils.getScreenWidth(activity);
        int screenHeight = ViewUtils.getScreenHeight(activity);
        // offset of ten snowball sizes, kept off the right screen edge and added to the finish height
        int offsetX = 10 * snowballSize;
        // finishX comes from [0, borderX) and finishY from [startY + offsetX, screenHeight +
        // offsetX). Example: size 20, width 1080, height 1920 and startY 400 give borderX 880,
        // finishX in 0..879 and finishY in 600..2119. nextInt throws IllegalArgumentException for
        // a bound that is not positive, so the screen must be wider than ten snowballs and startY
        // must lie above its bottom.
        final Random random = new Random();
        int borderX = screenWidth - offsetX;
        final int finishX;
        int finishXRaw = random.nextInt(borderX);
        final int finishY;
        int screenHeightWithOffset = screenHeight - startY;
        finishY = startY + random.nextInt(screenHeightWithOffset) + offsetX;
        if (finishXRaw <= borderX) {
            finishX = finishXRaw;
        } else {
            finishX = borderX;
        }
        // The delta is relative to the start: finishX 100 with startX 300 gives -200, a move to
        // the left.
        final int toXDelta = finishX - startX;  // set negative or positive to move through screen horizontally
        RotateAnimation animation = new SnowballResizeMoveRotateAnimation(snowball, 500, 10, toXDelta, finishY, animationDirection);
        // Keeps the final transform in place until the posted splash runs.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so the splash runs on a later message-loop pass, not inside the end
                // callback: a vibration, two splash views centred where the snowball landed (it is
                // removed), both turned by one random angle and faded out.
                snowball.post(() -> {
                    // Both calls run after the end callback, so the vibration and splash start on
                    // that later pass.
                    vibrator.vibrate(vibrationPattern, -1);
                    // The centre comes from the snowball's layout margins and size. Example:
                    // margins (300, 400) and size 40 give (320, 420).
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) snowball.getLayoutParams();
                    Point center = new Point((int) (params.leftMargin + (params.width / 2.0f)),
                            (int) (params.topMargin + (params.height / 2.0f)));
                    ImageView solidView = addSnowballView(R.drawable.vd_splash_solid, center, resources);
                    ImageView fadedView = addSnowballView(R.drawable.vd_splash_faded, center, resources);
                    ((ViewGroup) snowball.getParent()).removeView(snowball);
                    // One angle in 0..359 is shared, so both splash layers stay aligned while they
                    // fade.
                    int rotate = new Random().nextInt(360);
                    fadeOutAndRemove(solidView, rotate);
                    fadeOutAndRemove(fadedView, rotate);
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        snowball.startAnimation(animation);
    }
}
