/*
 * Decodes a GIF from an InputStream by reading the stream fully into a byte array and passing it,
 * wrapped in a ByteBuffer, to the buffer-based decoder it was built with. handles decides
 * beforehand whether this decoder applies. It returns false when the disableAnimation option is
 * set. Otherwise it sniffs the image type with the header parsers and the shared array pool.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class GifStreamDecoder implements ResourceDecoder {

    public final List parsers;

    public final ResourceDecoder decoder;

    public final ArrayPool pool;

    public GifStreamDecoder(ArrayList parsers, BufferGifDecoder decoder, ArrayPool pool) {
        this.parsers = parsers;
        this.decoder = decoder;
        this.pool = pool;
    }

    @Override
    public final ValueCache decode(Object obj, int width, int height, OptionsMap optionsMap) throws IOException {
        InputStream inputStream = (InputStream) obj;
        // Reads in 16384-byte chunks into a growing in-memory buffer, so the whole encoded image
        // is held in memory before decoding starts.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        byte[] data = null;
        try {
            byte[] chunk = new byte[16384];
            while (true) {
                int read = inputStream.read(chunk);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(chunk, 0, read);
            }
            byteArrayOutputStream.flush();
            data = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
        }
        if (data == null) {
            return null;
        }
        return this.decoder.decode(ByteBuffer.wrap(data), width, height, optionsMap);
    }

    @Override
    public final boolean handles(Object obj, OptionsMap optionsMap) throws IOException {
        InputStream inputStream = (InputStream) obj;
        // With animation disabled this returns false without reading the stream; otherwise the
        // result is true only when the parsers report the GIF image type.
        if (!((Boolean) optionsMap.getValue(GifOptions.disableAnimation)).booleanValue()) {
            return ComparisonUtil.getImageType(this.parsers, inputStream, this.pool) == ImageHeaderParser.ImageType.GIF;
        }
        return false;
    }
}
