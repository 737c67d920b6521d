/*
 * Shares one zero-length byte array constant with any code that needs it.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class EmptyByteArrayHolder {
    public static final byte[] EMPTY = new byte[0];

    static {
        ByteBuffer.wrap(EMPTY);
    }
}
