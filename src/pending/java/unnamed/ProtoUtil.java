/*
 * Shared helpers for message code: a UTF-8 charset, an empty byte array, a fold of a 64-bit value
 * into a 32-bit hash, and a merge of two messages of the same type.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ProtoUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTES;

    static {
        Charset.forName("ISO-8859-1");
        EMPTY_BYTES = new byte[0];
        ByteBuffer.wrap(EMPTY_BYTES);
        // Size check as made when reading from the empty buffer.
        int length = EMPTY_BYTES.length;
        if (length < 0) {
            throw new IllegalArgumentException(InvalidMessageException.negativeSize());
        } else if (length > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(InvalidMessageException.truncatedMessage());
        }
    }

    /**
     * XORs the high 32 bits into the low ones: 0x100000002 gives 1 ^ 2 = 3.
     */
    public static int hashLong(long value) {
        return (int) ((value >>> 32) ^ value);
    }

    /**
     * Fills the builder got from the first message with that message. It then merges the second
     * message only if that message is an instance of the builder's default instance class, and
     * otherwise throws.
     */
    public static MessageBase mergeMessages(Object t1, Object t2) {
        MessageBase message = (MessageBase) t1;
        Message other = (Message) t2;
        ForwardingWrapper builder = (ForwardingWrapper) message.dynamicMethod(5);
        builder.mergeFrom(message);
        if(builder.defaultInstance.getClass().isInstance(other)){
            builder.mergeFrom((MessageBase) other);
            return builder.buildPartial();
        }else {
            throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
        }
    }
}
