/*
 * Read-only view of a window inside a shared byte array, given by a start offset and a length.
 * Logical index i maps to bytes[offset + i].
 */
package unnamed;

public final class ByteArraySlice extends ByteSequence {
    public final int offset;
    public final int length;

    public ByteArraySlice(byte[] arr, int off, int len) {
        super(arr);
        // The end passed is off + len; for off 2 and len 3 on a 10-byte array the checked range is
        // 2 to 5.
        ByteSequence.checkRange(off, off + len, arr.length);
        this.offset = off;
        this.length = len;
    }

    @Override
    public final byte byteAt(int index) {
        int length = this.length;
        // One sign test catches both a negative index and an index past the end.
        if ((length - (index + 1) | index) < 0) {
            if (index < 0) {
                throw new ArrayIndexOutOfBoundsException(new StringBuilder(22).append("Index < 0: ").append(index).toString());
            } else {
                throw new ArrayIndexOutOfBoundsException(new StringBuilder(40).append("Index > length: ").append(index).append(", ").append(length).toString());
            }
        } else {
            int position = offset + index;
            return bytes[position];
        }
    }

    @Override
    public final int getLength() {
        return this.length;
    }

    @Override
    public final byte uncheckedByteAt(int index) {
        int position = offset + index;
        return bytes[position];
    }

    @Override
    public final int getOffset() {
        return this.offset;
    }
}
