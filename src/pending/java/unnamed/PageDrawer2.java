/*
 * Abstract page renderer that draws onto a Canvas with a matrix and a shadow painter; TEMP_MATRIX
 * is one static scratch matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class PageDrawer2 {
    public static final Matrix TEMP_MATRIX = new Matrix();

    public abstract void draw(Matrix matrix, ShadowPainter shadowPainter, int i, Canvas canvas);
}
