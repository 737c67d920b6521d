/*
 * Image header parser that never identifies an image type and reads only the EXIF orientation tag,
 * using ExifInterface.
 */
package unnamed;

import android.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class it0 implements wf1 {
   @Override
   public final ImageHeaderParser$ImageType a(ByteBuffer buffer) {
      return ImageHeaderParser$ImageType.UNKNOWN;
   }

   @Override
   public final ImageHeaderParser$ImageType b(InputStream stream) {
      return ImageHeaderParser$ImageType.UNKNOWN;
   }

   @Override
   public final int c(InputStream stream, f80 pool) throws IOException {
      // A missing tag yields the default 1.
      int orientation = (new ExifInterface(stream)).getAttributeInt("Orientation", 1);
      int result = orientation;
      // An orientation of 0, EXIF's undefined value, is reported as -1.
      if (orientation == 0) {
         result = -1;
      }

      return result;
   }
}
