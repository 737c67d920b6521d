/*
 * Passes reads through to the wrapped stream while copying each byte read into a LogBuffer built
 * from the given logger and buffer size; closing closes the buffer first, then the stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * InputStream decorator which writes the bytes it reads into a logging stream.
 */
public final class LoggingInputStream extends FilterInputStream {

    public final LogBuffer logStream;

    public LoggingInputStream(final InputStream in, final Logger logger, final int bufferSize) {
        super(in);
        this.logStream = new LogBuffer(logger, bufferSize);
    }

    @Override
    public void close() throws IOException {
        this.logStream.close();
        super.close();
    }

    @Override
    public int read() throws IOException {
        final int data = super.read();
        this.logStream.write(data);
        return data;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int byteCount) throws IOException {
        final int bytesRead = super.read(buffer, offset, byteCount);
        // Zero counts and the -1 end-of-stream result write nothing to the log.
        if (bytesRead > 0) {
            this.logStream.write(buffer, offset, bytesRead);
        }
        return bytesRead;
    }

}
