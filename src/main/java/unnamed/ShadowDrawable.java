/*
 * Abstract drawable base with static helpers that measure a shadow inset; with corners on, each
 * adds (1 - cos 45°) times the radius to the base.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class ShadowDrawable extends Drawable {
    public static final double COS_45 = Math.cos(Math.toRadians(45.0));

    public static float getInsetOffset(float base, float radius, boolean corners) {
        return corners ? (float) ((1.0 - COS_45) * radius + base) : base;
    }

    public static float getInsetOffsetScaled(float base, float radius, boolean corners) {
        float k = 1.5F;
        if (corners) {
            // For base 2 and radius 10 this gives about 2.93 + 3 = 5.93.
            return (float) ((1.0 - COS_45) * radius + k * base);
        } else {
            return k * base;
        }
    }
}
