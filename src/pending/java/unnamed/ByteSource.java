package unnamed;

import java.io.Closeable;

/**
 * Supplies a stream of bytes.
 */
public interface ByteSource extends Closeable {
    /**
     * Reads into sink, bounded by byteCount. close comes from Closeable.
     */
    long read(ag sink, long byteCount);

    Ci0 timeout();
}
