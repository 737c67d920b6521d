/*
 * Blends two packed colors for an animation. It unpacks each channel, raises red, green and blue
 * to the power 2.2 to approximate linear light, and blends every channel through
 * ZoomHelper.interpolate. It then applies the inverse power and repacks the result. The shared
 * ARGB and LINEAR instances select modes 0 and 1, which run the same arithmetic.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

/**
 * Interpolates integer ARGB colors in linear color space (modes 0 and 1);
 * any other mode only casts its values to {@link Matrix} and yields null.
 */
public final class ArgbEvaluator2 implements TypeEvaluator {
    /**
     * Set once in the constructor and read by evaluate on every call; 0 and 1 take the color path,
     * and any other value takes the Matrix branch.
     */
    public final int mode;
    public ArgbEvaluator2(int i) {
        mode = i;
    }

    public static final ArgbEvaluator2 ARGB = new ArgbEvaluator2(0);
    public static final ArgbEvaluator2 LINEAR = new ArgbEvaluator2(1);

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        switch (mode) {
            case 0: {
                int startInt = (Integer) startValue;
                // Alpha is only scaled to 0..1 and never gamma-converted, so it blends linearly
                // while the color channels do not; an alpha byte of 0x80 gives 128/255, about
                // 0.502.
                float startValueA = ((startInt >> 24) & 0xff) / 255.0f;
                int endInt = (Integer) endValue;

                // Convert from sRGB to linear
                float startValueR = (float) Math.pow(((startInt >> 16) & 0xff) / 255.0f, 2.2);
                // Each channel is shifted into the low byte, masked with 0xff and divided by 255:
                // 128 gives about 0.502, and 0.502 to the power 2.2 is about 0.22, while 0 and 255
                // stay at 0.0 and 1.0.
                float startValueG = (float) Math.pow(((startInt >> 8) & 0xff) / 255.0f, 2.2);
                float startValueB = (float) Math.pow(((startInt) & 0xff) / 255.0f, 2.2);

                float endValueR = (float) Math.pow(((endInt >> 16) & 0xff) / 255.0f, 2.2);
                float endValueG = (float) Math.pow(((endInt >> 8) & 0xff) / 255.0f, 2.2);
                float endValueB = (float) Math.pow(((endInt) & 0xff) / 255.0f, 2.2);

                // compute the interpolated color in linear space
                float a = ZoomHelper.interpolate(((endInt >> 24) & 0xff) / 255.0f, startValueA, fraction, startValueA);
                // Each call passes end value, start value, fraction and start value again, the
                // same argument order used for alpha.
                float r = ZoomHelper.interpolate(endValueR, startValueR, fraction, startValueR);
                float g = ZoomHelper.interpolate(endValueG, startValueG, fraction, startValueG);
                float b = ZoomHelper.interpolate(endValueB, startValueB, fraction, startValueB);

                // convert back to sRGB in the [0..255] range
                a = a * 255.0f;
                // Raising to 1/2.2 undoes the earlier power, so a channel at 0.22 returns to about
                // 0.502, which becomes about 128 after scaling.
                r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
                g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
                b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;

                // Math.round on a float yields an int, and an alpha of 255 shifted left by 24 sets
                // the sign bit, which is the usual packed ARGB form.
                return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
            }
            case 1: {
                Integer startInteger = (Integer) startValue;
                Integer endInteger = (Integer) endValue;
                // Unboxes the same way as mode 0, through named Integer locals; a null start or
                // end throws NullPointerException here, as it does in mode 0.
                int startInt = startInteger;
                float startValueA = ((startInt >> 24) & 0xff) / 255.0f;
                int endInt = endInteger;

                // Convert from sRGB to linear
                float startValueR = (float) Math.pow(((startInt >> 16) & 0xff) / 255.0f, 2.2);
                float startValueG = (float) Math.pow(((startInt >> 8) & 0xff) / 255.0f, 2.2);
                float startValueB = (float) Math.pow(((startInt) & 0xff) / 255.0f, 2.2);

                float endValueR = (float) Math.pow(((endInt >> 16) & 0xff) / 255.0f, 2.2);
                float endValueG = (float) Math.pow(((endInt >> 8) & 0xff) / 255.0f, 2.2);
                float endValueB = (float) Math.pow(((endInt) & 0xff) / 255.0f, 2.2);

                // compute the interpolated color in linear space
                float a = ZoomHelper.interpolate(((endInt >> 24) & 0xff) / 255.0f, startValueA, fraction, startValueA);
                float r = ZoomHelper.interpolate(endValueR, startValueR, fraction, startValueR);
                float g = ZoomHelper.interpolate(endValueG, startValueG, fraction, startValueG);
                float b = ZoomHelper.interpolate(endValueB, startValueB, fraction, startValueB);

                // convert back to sRGB in the [0..255] range
                a = a * 255.0f;
                r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
                g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
                b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;

                return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
            }
            default: {
                // Both casts throw ClassCastException for values that are not Matrix instances,
                // though null passes.
                Matrix startMatrix = (Matrix) startValue;
                Matrix endMatrix = (Matrix) endValue;
                return null;
            }
        }
    }
}
