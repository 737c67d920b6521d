/*
 * A byte buffer whose toString decodes the written bytes with the owner's charset, after dropping
 * one trailing carriage return.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class TrimmedByteArrayOutputStream extends ByteArrayOutputStream {

    public final CharsetOwner owner;

    public TrimmedByteArrayOutputStream(CharsetOwner owner, int initialCapacity) {
        super(initialCapacity);
        this.owner = owner;
    }

    @Override
    public final String toString() {
        int length = this.count;
        // Only a single '\r' at the very end is dropped. For example, "ok\r" decodes as "ok",
        // while "ok\r\n" keeps both characters.
        if (length > 0 && this.buf[length - 1] == '\r') {
            --length;
        }

        try {
            return new String(this.buf, 0, length, this.owner.charset.name());
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name is rethrown as an unchecked AssertionError.
            throw new AssertionError(e);
        }
    }
}
