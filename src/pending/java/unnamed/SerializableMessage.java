/*
 * Base for messages that turn themselves into bytes: a subclass must also be a SizedMessage, which
 * reports its size and writes its fields into a buffer over an array of exactly that size.
 */
package unnamed;

import java.io.IOException;

public abstract class SerializableMessage {
    protected int cachedValue;

    public final byte[] toByteArray() {
        try {
            // The cast fails with ClassCastException for subclasses that are not SizedMessage, and
            // getSerializedSize must match what writeTo produces.
            byte[] result = new byte[((SizedMessage) this).getSerializedSize()];
            IntUtils codedOutputByteBufferNano = new IntUtils(result.length, result);
            ((SizedMessage) this).writeTo(codedOutputByteBufferNano);
            // If the writer stops before the end of the array, the size and the writes disagree,
            // and the method throws instead of returning trailing zero bytes.
            if (result.length - codedOutputByteBufferNano.position != 0) {
                throw new IllegalStateException("Did not write as much data as expected.");
            }
            return result;
        } catch (IOException e) {
            // An IOException from the in-memory write is wrapped in an unchecked exception that
            // keeps the class name and the cause.
            throw new RuntimeException(
                    StringHelpers.concat("Serializing ", getClass().getName(),
                            " to a byte array threw an IOException (should never happen)."), e);
        }
    }

    public abstract int computeSize(MessageSchema output);
}
