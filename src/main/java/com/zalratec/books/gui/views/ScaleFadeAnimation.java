package com.zalratec.books.gui.views;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * Scales from 1 to the target around the view centre while fading linearly.
 */
public class ScaleFadeAnimation extends ScaleAnimation {

    public final float startAlpha;
    public final float endAlpha;

    /**
     * @param from float, start alpha value
     * @param alpha float, target alpha value (from 0 for invisible to 1 for opaque)
     * @param to float, target scale
     */
    public ScaleFadeAnimation(float from, float alpha, float to) {
        super(1f, to, 1f, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        this.startAlpha = from;
        this.endAlpha = alpha;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Alpha moves linearly with interpolated time. For example, 0.2 to 1 gives 0.6 at halfway.
        t.setAlpha(startAlpha + (endAlpha - startAlpha) * interpolatedTime);
    }
}
