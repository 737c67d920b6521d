/*
 * Moves, grows and spins a view inside a RelativeLayout over a fixed time. The rotation comes from
 * RotateAnimation around the view's centre, while each frame rewrites the view's margins and size
 * in its layout params. Horizontal motion is linear in time. Vertical motion follows a thrown arc,
 * with an upward start speed and a constant acceleration chosen so the view ends yOffset below its
 * start. The constructor records the starting margins and size, so the view must already hold
 * RelativeLayout params when it runs.
 */
package com.zalratec.books.gui.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class SnowballResizeMoveRotateAnimation extends RotateAnimation {

    public final View view;
    public final int xOffset;
    public final int targetScale;

    public float scaleFactor = 1f;

    // Fall down acceleration
    public float acceleration;
    // Throw up initial speed
    public float initialVelocity;
    // Animation duration in seconds
    public float durationSeconds;

    public int startLeftMargin;
    public int startTopMargin;

    public int startWidth;
    public int startHeight;

    /**
     * Create new animation
     *
     * @param view      view to which attach animation
     * @param xOffset   how much snowball shall move right
     */
    public SnowballResizeMoveRotateAnimation(View view, int timeInMillis, int targetScale, int xOffset,
                                             int yOffset, int spins) {
        // Turns the view spins full circles around its own centre.
        super(0f, 360 * spins, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        this.view = view;
        this.targetScale = targetScale;
        this.xOffset = xOffset;

        durationSeconds = timeInMillis / 1000f;
        setDuration(timeInMillis);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
        startLeftMargin = param.leftMargin;
        startTopMargin = param.topMargin;

        startWidth = param.width;
        startHeight = param.height;

        // Negative because upward is negative y on screen; the unit is px per second.
        initialVelocity = -300;
        // Example: 1 s and yOffset 600 give 2 · (600 + 300) / 1 = 1800 px/s².
        acceleration = (float) (2 * (yOffset - initialVelocity * durationSeconds) /
                Math.pow(durationSeconds, 2));
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        double newLeft = startLeftMargin + xOffset * interpolatedTime;
        // Computes y = v·t + a·t²/2, with t in seconds, which equals yOffset at interpolatedTime
        // 1. With 1 s and yOffset 600, the top peaks at t = 300/1800 s, 25 px above the start, and
        // is 75 px below it at halfway.
        double newTop = startTopMargin + (float) (Math.pow(interpolatedTime * durationSeconds, 2) * acceleration / 2.0
                + initialVelocity * (interpolatedTime * durationSeconds));

        // Scale grows linearly from 1 to targetScale; for example, targetScale 3 gives 2 at
        // halfway.
        scaleFactor = 1f + (targetScale - 1) * interpolatedTime;

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
        param.leftMargin = (int) newLeft;
        param.topMargin = (int) newTop;
        // Size is always taken from the recorded start size, not the current one, so scaling does
        // not compound across frames.
        param.width = (int) (startWidth * scaleFactor);
        param.height = (int) (startHeight * scaleFactor);
        view.requestLayout();
    }

    /**
     * Reports the layout-size scale computed in the latest frame.
     */
    @Override
    public float getScaleFactor() {
        return scaleFactor;
    }
}
