/*
 * Static holder for a label shared by all instances, an atomic counter and an encoder from long to
 * two bytes.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicLong;

public final class SequenceId {
    public static String label;
    public static final AtomicLong counter = new AtomicLong(0);

    /**
     * Keeps only the low 16 bits in big-endian order; for example 0x12345 yields {0x23, 0x45}.
     */
    public static byte[] toBytes(long value) {
        ByteBuffer b = ByteBuffer.allocate(2);
        b.putShort((short) value);
        b.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) b).position(0);
        return b.array();
    }

    @Override
    public final String toString() {
        return label;
    }
}
