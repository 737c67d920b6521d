/*
 * Buffers bytes bound for a wrapped stream in a byte array borrowed from a Glide ArrayPool. The
 * whole array is passed on each time it fills. Writes at least as large as the array go straight
 * through when nothing is buffered. close flushes what is left, closes the wrapped stream and
 * returns the array to the pool.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PooledBufferedOutputStream extends OutputStream {

    public final OutputStream stream;

    public final ArrayPool pool;

    public byte[] buffer;

    public int bufferedCount;

    public PooledBufferedOutputStream(FileOutputStream stream, ArrayPool pool) {
        this.stream = stream;
        this.pool = pool;
        // Glide's ArrayPool.get returns an array of at least 65536 bytes, possibly longer, so the
        // code below works from buffer.length rather than the constant; close hands this array
        // back to the pool.
        this.buffer = (byte[]) pool.get(65536, byte[].class);
    }

    @Override
    public final void close() throws IOException {
        OutputStream outputStream = this.stream;
        try {
            // flush runs inside try so the wrapped stream is closed even if writing the remainder
            // throws; the array is returned to the pool only when both calls complete without an
            // exception.
            flush();
        } finally {
            outputStream.close();
        }
        byte[] bytes = this.buffer;
        // Clearing buffer after put makes a second close skip returning the same array to the pool
        // twice.
        if (bytes != null) {
            this.pool.put(bytes);
            this.buffer = null;
        }
    }

    @Override
    public final void flush() throws IOException {
        int count = this.bufferedCount;
        if (count > 0) {
            this.stream.write(this.buffer, 0, count);
            this.bufferedCount = 0;
        }
        this.stream.flush();
    }

    @Override
    public final void write(int value) throws IOException {
        byte[] bytes = this.buffer;
        int index = this.bufferedCount;
        int count = index + 1;
        this.bufferedCount = count;
        bytes[index] = (byte) value;
        // The count is advanced before the store, so reaching buffer.length means the array is
        // full; it is written whole and the count reset, so between calls bufferedCount stays
        // below the array length.
        if (count == bytes.length && count > 0) {
            this.stream.write(bytes, 0, count);
            this.bufferedCount = 0;
        }
    }

    @Override
    public final void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) throws IOException {
        int written = 0;
        // A do-while runs at least once, so a zero-length write copies zero bytes and returns
        // without touching the stream.
        do {
            int remaining = length - written;
            int start = offset + written;
            int count = this.bufferedCount;
            OutputStream outputStream = this.stream;
            // With an empty buffer, a request at least one array long skips the copy; for example,
            // a 100000-byte write into an empty 65536-byte buffer goes straight to the stream in
            // one call.
            if (count == 0 && remaining >= this.buffer.length) {
                outputStream.write(bytes, start, remaining);
                return;
            }
            byte[] target = this.buffer;
            // Copies only what fits. Example: 65000 bytes buffered, 1000 to write, array 65536:
            // 536 are copied, the full array is written and reset, and the next pass copies the
            // remaining 464.
            int min = Math.min(remaining, target.length - count);
            System.arraycopy(bytes, start, this.buffer, this.bufferedCount, min);
            int filled = this.bufferedCount + min;
            this.bufferedCount = filled;
            written += min;
            if (filled == target.length && filled > 0) {
                outputStream.write(target, 0, filled);
                this.bufferedCount = 0;
            }
        } while (written < length);
    }
}
