/*
 * Adapts one of two byte sources to InputStream, chosen by kind. Kind 0 reads directly from an
 * in-memory BufferSegments. Any other kind reads from a BufferedByteSource, refilling its buffer
 * from upstream in requests of up to 8192 bytes when it is empty. The buffered form checks its
 * closed flag in read and available and throws IOException("closed"); for kind 0, close does
 * nothing. Every method casts source by kind, so kind must match its runtime type.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Exposes a {@link ByteSource} as an {@link InputStream}.
 */
public final class SourceInputStream extends InputStream {

    public final ByteSource source;
    public final int kind;


    public SourceInputStream(ByteSource source,int kind) {
        super();
        this.kind=kind;
        this.source = source;
    }

    @Override
    public final int read(byte[] sink, int offset, int byteCount) throws IOException {
        switch (kind){
            case 0:{
                return ((BufferSegments) this.source).read(sink, offset, byteCount);
            }
            default:{
                BufferedByteSource buffered = (BufferedByteSource) this.source;
            if (buffered.closed) {
                throw new IOException("closed");
            }
            // Bounds are checked before any refill, so invalid arguments fail without pulling data
            // from upstream.
            Bounds.checkOffsetAndCount(sink.length, offset, byteCount);
            BufferSegments buffer = buffered.buffer;
            // A refill happens only on an empty buffer and makes one upstream read; -1 from
            // upstream means end of stream. The call can return fewer than byteCount bytes.
            if (buffer.size == 0 && buffered.source.read(buffer, 8192L) == -1) {
                return -1;
            }
            return buffered.buffer.read(sink, offset, byteCount);
            }
        }
    }

    @Override
    public final int read() throws IOException {
        switch (kind){
            case 0:{
                BufferSegments buffer = (BufferSegments) source;
                if (buffer.size > 0) {
                    // Masking with 0xFF maps the signed byte into 0..255, so -1 keeps its
                    // end-of-stream meaning; for example, byte -1 is returned as 255.
                    return buffer.readByte() & 0xFF;
                }
                return -1;
            }
            default:{
                BufferedByteSource buffered = (BufferedByteSource) source;
                if (buffered.closed) {
                    throw new IOException("closed");
                }
                BufferSegments buffer = buffered.buffer;
                if (buffer.size == 0 && buffered.source.read(buffer, 8192L) == -1) {
                    return -1;
                }
                return buffered.buffer.readByte() & 0xFF;
            }
        }
    }

    @Override
    public final int available() throws IOException {
        switch (kind){
            case 0:{
                BufferSegments buffer = (BufferSegments) source;
                // Size is a long, so it is clamped to Integer.MAX_VALUE to keep the int cast from
                // wrapping negative; only bytes already buffered are counted.
                return (int) Math.min(buffer.size, (long) Integer.MAX_VALUE);
            }
            default:{
                BufferedByteSource buffered = (BufferedByteSource) source;
                if (!buffered.closed) {
                    return (int) Math.min(buffered.buffer.size, (long) Integer.MAX_VALUE);
                }
                throw new IOException("closed");
            }
        }
    }

    @Override
    public final void close() throws IOException {
        switch (kind){
            case 0:{
                // Closing the in-memory form is a no-op.
                return;
            }
            default:{
                ((BufferedByteSource) source).close();
            }
        }
    }

    @Override
    public final String toString() {
        switch (kind){
            case 0:{
                BufferSegments buffer = (BufferSegments) source;
                return buffer + ".inputStream()";
            }
            default:{
                return ((BufferedByteSource) source) + ".inputStream()";
            }
        }
    }
}
