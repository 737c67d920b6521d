/*
 * Adapts a wrapped loader or decoder to the ResourceDecoder interface, with kind choosing one of
 * three modes. Kind 0 delegates to another ResourceDecoder and wraps each non-null result with the
 * captured Resources. Kind 1 loads an android.resource Uri and converts the loaded Drawable to the
 * requested size using a BitmapPool. Any other kind decodes an InputStream through a
 * StreamDecoder, buffering it with a pooled ArrayPool and borrowing an entry from a shared deque
 * for the duration of the call.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public final class DecoderWrapper implements ResourceDecoder {

   public final int kind;
   public final Object extra;
   public final Object decoder;

   public DecoderWrapper(Object decoder, int kind, Object extra) {
      this.kind = kind;
      this.decoder = decoder;
      this.extra = extra;
   }

   @Override
   public final ValueCache decode(Object source, int width, int height, OptionsMap options) throws IOException {
      switch (kind) {
         case 0: {
            // A null result from the inner decoder is passed on as null rather than wrapped.
            ValueCache cache = ((ResourceDecoder) decoder).decode(source, width, height, options);
            if (cache == null) {
               return null;
            }
            return new BitmapDrawableResource((Resources) extra, cache);
         }
         case 1: {
            Uri uri = (Uri) source;
            ValueCache loaded = ((UriLoader) decoder).load(uri);
            if (loaded == null) {
               return null;
            }
            // The loaded value is treated as a future, and get blocks until the Drawable is ready.
            Drawable drawable = (Drawable) ((FutureTarget) loaded).get();
            return Preconditions.convertDrawable((BitmapPool) extra, drawable, width, height);
         }
         default: {
            InputStream stream = (InputStream) source;
            boolean managed;
            RecyclableBufferedInputStream bufferedStream;
            // A stream that is already buffered belongs to the caller and is not released here;
            // only a stream wrapped by this call is released in the finally block.
            if (stream instanceof RecyclableBufferedInputStream) {
               bufferedStream = (RecyclableBufferedInputStream) stream;
               managed = false;
            } else {
               bufferedStream = new RecyclableBufferedInputStream(stream, (ArrayPool) extra);
               managed = true;
            }

            ArrayDeque pool = StreamPoolEntry.pool;
            StreamPoolEntry entry;
            // The deque is static and shared, so the poll is done while holding its lock; when it
            // is empty, a new entry is created.
            synchronized (pool) {
               entry = (StreamPoolEntry) pool.poll();
            }

            StreamPoolEntry entryToUse;
            if (entry == null) {
               entryToUse = new StreamPoolEntry();
            } else {
               entryToUse = entry;
            }
            entryToUse.stream = bufferedStream;
            RecyclableStreamSource recyclableSource = new RecyclableStreamSource(entryToUse);

            CleanupCallback callback = new CleanupCallback(26, bufferedStream, entryToUse, false);
            try {
               return ((StreamDecoder) decoder).decode(recyclableSource, width, height, options, callback);
            } finally {
               // Runs whether or not decode throws, so the entry and any stream created here are
               // always released.
               entryToUse.release();
               if (managed) {
                  bufferedStream.release();
               }
            }
         }
      }
   }

   @Override
   public final boolean handles(Object source, OptionsMap options) throws IOException {
      switch (kind) {
         case 0:
            return ((ResourceDecoder) decoder).handles(source, options);
         case 1:
            // Accepts only Uris whose scheme is exactly "android.resource".
            return "android.resource".equals(((Uri) source).getScheme());
         default: {
            InputStream stream = (InputStream) source;
            // Stream mode accepts every source without reading from it.
            return true;
         }
      }
   }

   /**
    * Convenience form that fixes kind 0, wrapping the decoder's results with these resources.
    */
   public DecoderWrapper(Resources resources, ResourceDecoder decoder) {
      this.kind = 0;
      this.extra = resources;
      this.decoder = decoder;

   }
}
