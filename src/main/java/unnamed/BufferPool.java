/*
 * Hands out byte and char buffers for four buffer types, each with its own default size, and
 * caches at most one array per type and kind. A caller takes the cached array when it is large
 * enough, and otherwise gets a fresh one.
 */
package unnamed;

public final class BufferPool {

    public static final int[] charBufferSizes = new int[]{
            4000,
            4000,
            200,
            200
    };
    public static final int[] byteBufferSizes = new int[]{
            8000,
            8000,
            2000,
            2000
    };

    public final byte[][] byteBuffers;
    public final char[][] charBuffers;

    public BufferPool() {
        super();
        this.byteBuffers = new byte[4][];
        this.charBuffers = new char[4][];
    }

    public final byte[] obtainByteBuffer(int bufferType) {
        int byteBufferSize = byteBufferSizes[bufferType];
        byteBufferSize = (byteBufferSize < 0) ? 0 : byteBufferSize;
        byte[] byteBuffer = this.byteBuffers[bufferType];
        // A cached array is returned only if it meets the table size, and its slot is cleared so
        // the same array never goes to two callers. bufferType must be 0 to 3 or the table lookup
        // throws.
        if (!(byteBuffer == null || byteBuffer.length < byteBufferSize)) {
            this.byteBuffers[bufferType] = null;
            return byteBuffer;
        }
        return new byte[byteBufferSize];
    }

    public final char[] obtainCharBuffer(int bufferType, int minSize) {
        int size = charBufferSizes[bufferType];
        // The size is the larger of the table size and minSize. For example, type 2 with minSize
        // 500 gives 500, so a cached 200-char array is skipped and new char[500] is returned.
        if (minSize >= size) {
            size = minSize;
        }
        char[] charBuffer = this.charBuffers[bufferType];
        if (!(charBuffer == null || charBuffer.length < size)) {
            this.charBuffers[bufferType] = null;
            return charBuffer;
        }
        return new char[size];
    }
}
