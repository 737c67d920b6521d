/*
 * Byte holder that hands the first 25 bytes of the input to its superclass while keeping the whole
 * array for toByteArray.
 */
package unnamed;

import java.util.Arrays;

public final class FixedLengthBytes extends AbstractBytes {
    public final byte[] data;

    public FixedLengthBytes(byte[] bArr) {
        // copyOfRange pads with zero bytes when the input is shorter, so a 10-byte array yields
        // those 10 bytes followed by 15 zeros; a null input throws.
        super(Arrays.copyOfRange(bArr, 0, 25));
        this.data = bArr;
    }

    @Override
    public final byte[] toByteArray() {
        // Returns the array given to the constructor, not a copy, so a caller that changes it
        // changes this object's data.
        return this.data;
    }
}
