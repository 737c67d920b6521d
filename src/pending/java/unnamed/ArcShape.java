/*
 * A path operation that adds an arc inside a fixed bounding box. addToPath maps the path back
 * through the inverse of the given transform, adds the arc in those coordinates, then applies the
 * transform again.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcShape extends PathOperation {

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;
    public static final RectF tempRect = new RectF();

    public ArcShape(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void addToPath(Matrix transform, Path path) {
        // The inherited matrix is used as scratch space for the inverse; whatever it held before
        // is overwritten.
        Matrix inverse = this.matrix;
        transform.invert(inverse);
        path.transform(inverse);
        tempRect.set(this.left, this.top, this.right, this.bottom);
        // With forceMoveTo false, the arc is joined to the path's last point by a line when the
        // two differ.
        path.arcTo(tempRect, this.startAngle, this.sweepAngle, false);
        path.transform(transform);
    }
}
