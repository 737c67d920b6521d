/*
 * Writes a bitmap, taken from a ValueCache resource, to a file by compressing it with a format and
 * quality read from the options map. When no format is set, a bitmap with alpha is written as PNG
 * and one without as JPEG. If an array pool was supplied, output is buffered through a
 * PooledBufferedOutputStream around the file stream. The method returns whether compressing and
 * closing finished without an IOException; the timing and size values it computes are only
 * evaluated, never written to the log.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public final class BitmapFileEncoder implements ResourceFileEncoder {
   public static final h00 COMPRESSION_QUALITY;
   public static final h00 COMPRESSION_FORMAT;
   public final tl arrayPool;

   public BitmapFileEncoder(tl arrayPool) {
      this.arrayPool = arrayPool;
   }

   @Override
   public final boolean encode(Object resource, File file, OptionsMap options) {
      // The resource must be a ValueCache wrapping a Bitmap; any other object fails the cast.
      Bitmap bitmap = (Bitmap)((ValueCache)resource).get();
      CompressFormat format = (CompressFormat)options.getValue(COMPRESSION_FORMAT);
      if (format == null) {
         if (bitmap.hasAlpha()) {
            format = CompressFormat.PNG;
         } else {
            format = CompressFormat.JPEG;
         }
      }

      bitmap.getWidth();
      bitmap.getHeight();
      int unit = LogTimer.unit;
      SystemClock.elapsedRealtimeNanos();
      // Unboxing needs the options to yield a non-null Integer for the quality key, or a
      // NullPointerException is thrown.
      int quality = (Integer)options.getValue(COMPRESSION_QUALITY);

      OutputStream stream = null;
      boolean encoded = false;
      try {
         FileOutputStream fileStream = new FileOutputStream(file);
         stream = fileStream;
         tl pool = this.arrayPool;
         // Without a pool, compress writes straight into the file stream.
         if (pool != null) {
            stream = new PooledBufferedOutputStream(fileStream, pool);
         }

         bitmap.compress(format, quality, stream);
         // encoded becomes true only after both compress and close return, so an IOException from
         // either leaves the result false.
         stream.close();
         encoded = true;
      } catch (IOException e) {
         Log.isLoggable("BitmapEncoder", 3);
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException ignored) {
            }
         }
      }

      // Only the values are evaluated here; nothing is written to the log.
      if (Log.isLoggable("BitmapEncoder", 2)) {
         Objects.toString(format);
         BitmapUtil.getByteSize(bitmap);
         SystemClock.elapsedRealtimeNanos();
         Objects.toString(options.getValue(COMPRESSION_FORMAT));
         bitmap.hasAlpha();
      }

      return encoded;
   }

   @Override
   public final int getEncodeStrategy(OptionsMap options) {
      // Reports encode strategy 2 whatever options are passed.
      return 2;
   }

   static {
      COMPRESSION_QUALITY = h00.a(90, "com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionQuality");
      COMPRESSION_FORMAT = new h00("com.bumptech.glide.load.resource.bitmap.BitmapEncoder.CompressionFormat", null, h00.e);
   }
}
