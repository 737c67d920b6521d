/*
 * A flushable, closeable destination that takes a byte count from BufferSegments and exposes a
 * WriteTimeout; its close declares no IOException.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush() throws IOException;

    WriteTimeout timeout();

    void write(BufferSegments source, long byteCount);
}
