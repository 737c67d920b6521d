/*
 * Collects options for a NewYearDeerAnimator, builds it, and then sets its startX and startY, plus
 * its tilt in RANDOM mode. The defaults are a 50% height, the maximum show chance, a random
 * direction and RANDOM mode. Every setter returns the builder for chaining, and the chance and
 * height setters silently ignore values outside 1..99.
 */
package com.zalratec.books.gui.animators;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class NewYearDeerAnimatorBuilder {
    public final Activity activity;
    public final ViewGroup parentGroup;

    public int heightPercent = 50;
    public int animationChancePercent = NewYearDeerAnimator.MAX_ANIMATION_SHOW_CHANCE;
    /**
     * Each builder gets its own coin flip for direction unless setReversed overrides it.
     */
    public boolean reversed = new Random().nextBoolean();
    public NewYearDeerAnimator.DeerAnimationMode mode = NewYearDeerAnimator.DeerAnimationMode.RANDOM;

    public View.OnClickListener clickListener;

    public NewYearDeerAnimatorBuilder(@NonNull Activity activity, @NonNull ViewGroup parentGroup) {
        this.activity = activity;
        this.parentGroup = parentGroup;
    }

    public NewYearDeerAnimator build() {
        NewYearDeerAnimator deerAnimator =
                new NewYearDeerAnimator(activity, parentGroup, clickListener, reversed, animationChancePercent);

        if (mode == NewYearDeerAnimator.DeerAnimationMode.HORIZONTAL) {
            // Both values are equal, so the path is level and no rotation is applied. With
            // screenHeight 1920 and heightPercent 50, the integer math gives 960.
            deerAnimator.startY = deerAnimator.startX = deerAnimator.screenHeight * heightPercent / 100;
        } else {
            Random rand = new Random();
            // Each value is drawn independently from 0 up to screenHeight - deerHeight, exclusive.
            // nextInt throws IllegalArgumentException if the deer is at least as tall as the
            // screen.
            deerAnimator.startX = rand.nextInt(deerAnimator.screenHeight - deerAnimator.deerHeight);
            deerAnimator.startY = rand.nextInt(deerAnimator.screenHeight - deerAnimator.deerHeight);
            deerAnimator.deerView.setScaleType(ImageView.ScaleType.CENTER);

            // When reversed, the deer travels right to left, so the same rise needs the opposite
            // tilt sign.
            if (deerAnimator.reversed)
                deerAnimator.deerView.setRotation(-deerAnimator.calculateRotation());
            else
                deerAnimator.deerView.setRotation(deerAnimator.calculateRotation());
        }

        return deerAnimator;
    }

    public NewYearDeerAnimatorBuilder setAnimationChancePercent(int animationChancePercent) {
        // A value outside 1..99 keeps the previous chance instead of failing.
        if (animationChancePercent > 0 && animationChancePercent < 100)
            this.animationChancePercent = animationChancePercent;

        return this;
    }

    public NewYearDeerAnimatorBuilder setClickListener(@NotNull View.OnClickListener clickListener) {
        this.clickListener = clickListener;

        return this;
    }

    public NewYearDeerAnimatorBuilder setHeightPercent(int heightPercent) {
        if (heightPercent > 0 && heightPercent < 100)
            this.heightPercent = heightPercent;

        return this;
    }

    public NewYearDeerAnimatorBuilder setMode(NewYearDeerAnimator.DeerAnimationMode mode) {
        this.mode = mode;

        return this;
    }

    public NewYearDeerAnimatorBuilder setReversed(boolean reversed) {
        this.reversed = reversed;

        return this;
    }
}
