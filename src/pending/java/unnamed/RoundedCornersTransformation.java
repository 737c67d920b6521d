/*
 * Glide bitmap transformation that clips an image to a rectangle with rounded corners of a fixed
 * radius. transformBitmap first converts the input to a supported config if needed, then paints it
 * through a shader onto a pooled output bitmap. updateDigest, equals and hashCode all depend on
 * the radius, so cached results are shared only between transformations with the same radius.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

public final class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Constant identity bytes written into the cache-key digest; together with the radius they
     * make up the key.
     */
    public static final byte[] idBytes = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(Digestible.UTF8);
    public final int roundingRadius;

    /**
     * Rejects a radius of zero or less through checkArgument before storing it.
     */
    public RoundedCornersTransformation(int roundingRadius) {
        ObjectsUtil.checkArgument("roundingRadius must be greater than 0.", roundingRadius > 0);
        this.roundingRadius = roundingRadius;
    }

    /**
     * The key is the identity bytes followed by the radius as 4 big-endian bytes; for example,
     * radius 16 appends 00 00 00 10.
     */
    public final void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        byte[] byteArray = ByteBuffer.allocate(4).putInt(this.roundingRadius).array();
        messageDigest.update(byteArray);
    }

    /**
     * The output takes the source bitmap's width and height.
     */
    public final Bitmap transformBitmap(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int radius = this.roundingRadius;

        ObjectsUtil.checkArgument("roundingRadius must be greater than 0.", radius > 0);
        Bitmap.Config config;
        // RGBA_F16 input on API 26 or later keeps its wide config; every other config is drawn as
        // ARGB_8888.
        if (Build.VERSION.SDK_INT >= 26 && Bitmap.Config.RGBA_F16.equals(toTransform.getConfig())) {
            config = Bitmap.Config.RGBA_F16;
        } else {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap.Config config8888;
        if (Build.VERSION.SDK_INT >= 26 && Bitmap.Config.RGBA_F16.equals(toTransform.getConfig())) {
            config8888 = Bitmap.Config.RGBA_F16;
        } else {
            config8888 = Bitmap.Config.ARGB_8888;
        }

        Bitmap source;
        // Input already in the target config is used directly. Otherwise it is redrawn into a
        // pooled bitmap, which getDirty may hand back with old pixels, so it is erased to
        // transparent first.
        if (config8888.equals(toTransform.getConfig())) {
            source = toTransform;
        } else {
            source = pool.getDirty(toTransform.getWidth(), toTransform.getHeight(), config8888);
            source.eraseColor(0);
            (new Canvas(source)).drawBitmap(toTransform, 0.0F, 0.0F, (Paint)null);
        }

        // The output also comes from the pool and may hold old pixels; setHasAlpha keeps the
        // transparent corners.
        Bitmap result = pool.getDirty(source.getWidth(), source.getHeight(), config);
        result.setHasAlpha(true);
        // The rect covers the whole bitmap, so the CLAMP shader maps source pixels 1:1 inside the
        // rounded shape.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        RectF rect = new RectF(0.0F, 0.0F, (float)result.getWidth(), (float)result.getHeight());
        // Drawing happens under the shared bitmapLock, and the canvas is detached from the bitmap
        // before the lock is released.
        Lock lock = TransformationUtils.bitmapLock;
        lock.lock();

        try {
            Canvas canvas = new Canvas(result);
            // Clears any stale pooled pixels so everything outside the rounded corners ends up
            // fully transparent.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.drawRoundRect(rect, (float)radius, (float)radius, paint);
            canvas.setBitmap((Bitmap)null);
        } finally {
            lock.unlock();
        }

        // Only the temporary converted copy goes back to the pool; the caller's bitmap is never
        // put there.
        if (!source.equals(toTransform)) {
            pool.put(source);
        }

        return result;
    }

    /**
     * Equality, like the hash and the digest, depends only on roundingRadius.
     */
    public final boolean equals(Object other) {
        boolean result = false;
        if (other instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation that = (RoundedCornersTransformation)other;
            if (this.roundingRadius == that.roundingRadius) {
                result = true;
            }
        }

        return result;
    }

    public final int hashCode() {
        // Mixes the radius into a fixed seed through HashCodes.combine.
        return HashCodes.combine(-569625254, HashCodes.combine(this.roundingRadius, 17));
    }
}
