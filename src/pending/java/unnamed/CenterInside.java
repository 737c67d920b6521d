/*
 * Glide bitmap transformation that shrinks a bitmap larger than the target box and leaves one that
 * already fits unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;

import java.security.MessageDigest;

public final class CenterInside extends BitmapTransformation {
   /**
    * Identity bytes written into the disk cache key, so results of this transformation are cached
    * under their own keys.
    */
   public static final byte[] idBytes = "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(Digestible.UTF8);

   @Override
   public final boolean equals(Object object) {
      // Instances are interchangeable, so equality depends on type alone and hashCode is a
      // matching constant.
      return object instanceof CenterInside;
   }

   @Override
   public final int hashCode() {
      return -670243078;
   }

   @Override
   public final void updateDiskCacheKey(MessageDigest messageDigest) {
      messageDigest.update(idBytes);
   }

   @Override
   public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int width, int height) {
      Paint defaultPaint = TransformationUtils.DEFAULT_PAINT;
      // Bitmaps that already fit are returned unchanged; larger ones are scaled down.
      if (bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
         Log.isLoggable("TransformationUtils", 2);
      } else {
         Log.isLoggable("TransformationUtils", 2);
         // Example: a 400x300 bitmap for a 200x200 box goes to fitCenter, while a 150x100 one is
         // returned as is and never enlarged.
         bitmap = TransformationUtils.fitCenter(pool, bitmap, width, height);
      }
      return bitmap;
   }
}
