/*
 * Scales a bitmap uniformly so it covers the requested size, centres it and crops whatever
 * overflows, drawing into a bitmap obtained from the pool. Every instance compares equal, hashes
 * alike and feeds the same constant bytes into a digest, so any two CenterCrops yield the same
 * key.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.MessageDigest;

public final class CenterCrop extends BitmapTransformation {

    @Override public final void b(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override public final Bitmap c(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Paint paint = TransformationUtils.a;
        // A bitmap already at the target size is returned as is, with no new bitmap made.
        if (toTransform.getWidth() != outWidth || toTransform.getHeight() != outHeight) {
            Matrix matrix = new Matrix();
            int scaledWidth = toTransform.getWidth() * outHeight;
            int scaledHeight = toTransform.getHeight() * outWidth;
            float dx = 0.0F;
            float scale;
            float dy;
            // The cross-multiplied aspect check avoids division: 200x100 into 100x100 gives 20000
            // > 10000, so scale = 100 / 100 = 1.0 fits the height, and dx = (100 - 200) * 0.5 =
            // -50 shifts the image left, trimming 50 pixels from each side.
            if (scaledWidth > scaledHeight) {
                scale = (float) outHeight / toTransform.getHeight();
                dx = (outWidth - toTransform.getWidth() * scale) * 0.5F;
                dy = 0.0F;
            } else {
                scale = (float) outWidth / toTransform.getWidth();
                dy = (outHeight - toTransform.getHeight() * scale) * 0.5F;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate((int) (dx + 0.5F), (int) (dy + 0.5F));
            // ARGB_8888 is used when the source reports no config.
            Bitmap result = pool.g(outWidth, outHeight, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
            result.setHasAlpha(toTransform.hasAlpha());
            TransformationUtils.a(toTransform, result, matrix);
            toTransform = result;
        }
        return toTransform;
    }

    @Override public final boolean equals(Object o) {
        return o instanceof CenterCrop;
    }

    @Override public final int hashCode() {
        return -599754482;
    }

    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(Key.CHARSET);

}
