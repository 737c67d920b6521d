/*
 * Holds one shared zero-length byte array for callers that need an empty value.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class EmptyBytes {

    public static final byte[] EMPTY;

    static {
        EMPTY = new byte[0];

        ByteBuffer.wrap(EMPTY);
    }
}
