/*
 * Adapts a bitmap-only transformation to resources: transform validates the target size, resolves
 * the original-size marker, lets the subclass build a bitmap using the shared pool, and wraps any
 * new bitmap in a pooled resource.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation implements ResourceTransformation {
    public abstract Bitmap transformBitmap(BitmapPool bitmapPool, Bitmap bitmap, int i, int i2);

    @Override
    public final ValueCache transform(Context context, ValueCache resource, int i, int i2) {
        if (!DimensionUtil.isValidDimensions(i, i2)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + i + " or height: " + i2 + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool bitmapPool = ImageLoader.get(context).bitmapPool;
        Bitmap bitmap = (Bitmap) resource.get();
        // Integer.MIN_VALUE passes the validity check and is replaced by the bitmap's own width or
        // height.
        if (i == Integer.MIN_VALUE) {
            i = bitmap.getWidth();
        }
        if (i2 == Integer.MIN_VALUE) {
            i2 = bitmap.getHeight();
        }
        Bitmap transformBitmap = transformBitmap(bitmapPool, bitmap, i, i2);
        // If the subclass returns the same bitmap, the input resource itself is returned and no
        // wrapper is made.
        if (bitmap.equals(transformBitmap)) {
            return resource;
        }
        return BitmapDrawableResource.obtain(bitmapPool, transformBitmap);
    }
}
