/*
 * Small reader contract for unsigned bytes, skips and ints, each of which may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface StreamReader {
    int readUnsignedByte() throws IOException;

    long skip(long n) throws IOException;

    int readInt() throws IOException;
}
