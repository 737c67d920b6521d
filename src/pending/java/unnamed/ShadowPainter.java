/*
 * Holds paints and gradient stops for drawing a shadow. setBaseColor derives three colours from
 * one base colour through Rk.d, with 68, 20 and 0, and gives the first one to startPaint.
 * edgePaint and cornerPaint are fill paints created with flag 4, which is Paint.DITHER_FLAG.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPainter {

    public final Path path = new Path();
    public final Paint transparentPaint;
    public static final float[] threeStopPositions = {0.0f, 0.5f, 1.0f};
    /**
     * The stop colour arrays are static, so every ShadowPainter shares the same arrays.
     */
    public static final int[] threeStopColors = new int[3];
    public static final float[] fourStopPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    public static final int[] fourStopColors = new int[4];
    public final Paint startPaint = new Paint();
    public final Paint edgePaint;
    public final Paint cornerPaint;
    public int startAlpha = 0;
    public int midAlpha = 0;
    public int endAlpha = 0;

    public ShadowPainter() {
        Paint paint = new Paint();
        this.transparentPaint = paint;
        // Starts from opaque black (0xFF000000).
        setBaseColor(-16777216);
        // Colour 0 is fully transparent.
        paint.setColor(0);
        this.edgePaint = new Paint(4);
        this.edgePaint.setStyle(Paint.Style.FILL);
        // cornerPaint copies edgePaint's settings at this point; later changes to one do not
        // affect the other.
        this.cornerPaint = new Paint(this.edgePaint);
    }

    public final void setBaseColor(int i) {
        this.startAlpha = Rk.d(i, 68);
        this.midAlpha = Rk.d(i, 20);
        this.endAlpha = Rk.d(i, 0);
        this.startPaint.setColor(this.startAlpha);
    }
}
