/*
 * Decodes GIF data held in a ByteBuffer into an animated drawable resource. handles accepts a
 * buffer only when animation is not disabled and the first header parser that recognizes the type
 * reports GIF. decode borrows a header parser from a shared pool and points it at a read-only,
 * little-endian view of the buffer. It then builds a frame decoder with a sample size chosen from
 * the target size, renders the first frame and wraps it for playback. The parser goes back to the
 * pool even when decoding throws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

public final class BufferGifDecoder implements ResourceDecoder {
    private static final String TAG = "BufferGifDecoder";
    public static final LinkDestination DEFAULT_BUFFER_POOL = new LinkDestination(13);
    public final ClassCache frameManager;
    public final LinkDestination bufferPool;
    public final Context context;
    public final ArrayList parsers;
    public final FileHelper frameFactory;
    public static final FileHelper DEFAULT_FRAME_FACTORY = new FileHelper(9);

    public BufferGifDecoder(Context context, ArrayList parsers, BitmapPool bitmapPool, ArrayPool arrayPool) {
        // Keeping the application context means the decoder does not hold on to a shorter-lived
        // caller context.
        this.context = context.getApplicationContext();
        this.parsers = parsers;
        this.frameFactory = DEFAULT_FRAME_FACTORY;
        this.frameManager = new ClassCache(11, bitmapPool, arrayPool, false);
        this.bufferPool = DEFAULT_BUFFER_POOL;
    }

    @Override
    public final boolean handles(Object dataObject, Options options) throws IOException {
        ByteBuffer buffer = (ByteBuffer) dataObject;
        if (!(Boolean) options.get(GifOptions.DISABLE_ANIMATION)) {
            ImageHeaderParser$ImageType type = ImageHeaderParser$ImageType.UNKNOWN;
            // A null buffer, or no parser that knows the format, leaves the type UNKNOWN, so the
            // result is false.
            if (buffer != null) {
                ArrayList parserList = this.parsers;
                int parserCount = parserList.size();
                for (int index = 0; index < parserCount; index++) {
                    HeaderParser headerParser = (HeaderParser) parserList.get(index);
                    type = headerParser.parseType(buffer);
                    if (type != ImageHeaderParser$ImageType.UNKNOWN) {
                        break;
                    }
                }
            }
            return type == ImageHeaderParser$ImageType.GIF;
        }
        return false;
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) {
        ByteBuffer buffer = (ByteBuffer) source;
        LinkDestination pool = this.bufferPool;
        GifHeaderParser parser;
        // Polling and resetting happen under the pool lock, so two decodes never receive the same
        // parser.
        synchronized (pool) {
            GifHeaderParser pooled = (GifHeaderParser) ((ArrayDeque) pool.items).poll();
            parser = pooled == null ? new GifHeaderParser() : pooled;

            parser.buffer = null;
            Arrays.fill(parser.data, (byte) 0);
            parser.header = new GifHeader();
            parser.blockSize = 0;
            // The read-only view has its own position, so rewinding it to 0 leaves the caller's
            // buffer position alone; GIF multi-byte fields are little-endian.
            parser.buffer = buffer.asReadOnlyBuffer();
            ((Buffer) parser.buffer).position(0);
            parser.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        try {
            return this.decode(buffer, width, height, parser, options);
        } finally {
            this.bufferPool.release(parser);
        }
    }

    public final GifDrawableResource decode(ByteBuffer byteBuffer, int viewWidth, int viewHeight, GifHeaderParser parser, Options options) {
        SystemClock.elapsedRealtimeNanos();
        try {
            GifHeader header = parser.parseHeader();
            // No frames, or a nonzero parse status, means no resource and a null result.
            if (header.frameCount <= 0 || header.status != 0) {
                return null;
            }

            Bitmap.Config config = options.get(GifOptions.DECODE_FORMAT) == DecodeFormat.PREFER_RGB_565
                    ? Bitmap.Config.RGB_565
                    : Bitmap.Config.ARGB_8888;

            // Sample size is the largest power of two not above the smaller shrink ratio, and at
            // least 1. A 400x300 GIF for a 100x100 view gives ratios 4 and 3, so 2. Integer
            // division makes an image smaller than the view give 0, which becomes 1.
            int maxSize = Math.min(header.height / viewHeight, header.width / viewWidth);
            int sampleSize = Math.max(1, maxSize == 0 ? 0 : Integer.highestOneBit(maxSize));
            Log.isLoggable(TAG, 2);
            FileHelper frameFactory = this.frameFactory;
            ClassCache fMan = this.frameManager;
            frameFactory.getClass();
            GifDecoder imageDecoder = new GifDecoder(fMan, header, byteBuffer, sampleSize);
            imageDecoder.setConfig(config);
            // The frame index steps forward, wrapping at frameCount, before the first frame is
            // drawn.
            imageDecoder.currentFrame = (imageDecoder.currentFrame + 1) % imageDecoder.header.frameCount;
            Bitmap firstFrame = imageDecoder.getNextFrame();
            // A first frame that cannot be rendered also gives null.
            if (firstFrame == null) {
                return null;
            }

            GlideRequests loader = GlideRequests.with(this.context);
            FrameLoader frameLoader = new FrameLoader(loader, imageDecoder, viewWidth, viewHeight, firstFrame);
            MemoryCache transformation = new MemoryCache(frameLoader, 2);
            FrameManager frameManager = new FrameManager(transformation);
            return new GifDrawableResource(frameManager, 0);
        } finally {
            if (Log.isLoggable(TAG, 2)) {
                SystemClock.elapsedRealtimeNanos();
            }
        }
    }

}
