/*
 * Wraps a shape and adds a constant offset to its measurement, clamping the result at zero;
 * equality and hashing use both the inner shape and the offset.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetShape implements Shape {
    public final Shape inner;
    public final float offset;

    public OffsetShape(float offset, Shape inner) {
        // Flatten nested offsets into a single one
        while (inner instanceof OffsetShape) {
            // For OffsetShape(2, OffsetShape(3, s)) this yields offset 5 over s, so inner is never
            // itself an OffsetShape.
            offset += ((OffsetShape) inner).offset;
            inner = ((OffsetShape) inner).inner;
        }
        this.inner = inner;
        this.offset = offset;
    }

    @Override
    public final float measure(RectF rect) {
        // Example: an inner measure of 4 with offset -6 gives -2, which is clamped to 0.
        return Math.max(0.0F, inner.measure(rect) + offset);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OffsetShape)) return false;
        OffsetShape other = (OffsetShape) o;
        Shape innerOther = other.inner;
        return this.inner.equals(innerOther) && offset == other.offset;
    }

    @Override
    public final int hashCode() {
        Object[] hashObjects = new Object[]{inner, offset};
        return Arrays.hashCode(hashObjects);
    }
}
