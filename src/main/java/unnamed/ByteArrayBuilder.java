/*
 * Collects written bytes in a chain of arrays instead of one growing array. Bytes go into
 * _currBlock until it is full; expandBuffer then retires it to _pastBlocks and starts a new block,
 * so filled bytes are never copied again. completedSize counts the bytes in retired blocks, and
 * _currBlockPtr is the next free slot in the current block. close and flush do nothing.
 */
package unnamed;

import java.io.OutputStream;
import java.util.LinkedList;

public final class ByteArrayBuilder extends OutputStream {
    public byte[] _currBlock = new byte[500];
    public final LinkedList _pastBlocks = new LinkedList<>();
    public int _currBlockPtr;
    public static final byte[] NO_BYTES;
    public int completedSize;

    static {
        NO_BYTES = new byte[0];
    }

    public final void expandBuffer() {
        int completedSize = this.completedSize + this._currBlock.length;
        // A negative sum means the int total wrapped past Integer.MAX_VALUE.
        if (completedSize < 0) {
            throw new IllegalStateException("Maximum Java array size (2GB) exceeded by `ByteArrayBuilder`");
        }
        this.completedSize = completedSize;
        // The next block is half the retired total, clamped to 1000..262144. After the first
        // 500-byte block, 500>>1 is 250, so the next block is 1000; at 2500 retired bytes the next
        // block is 1250.
        int purgeBlockSize = Math.max(completedSize >> 1, 1000);
        int maxBlockLength = 262144;
        if (purgeBlockSize > maxBlockLength) {
            purgeBlockSize = maxBlockLength;
        }
        this._pastBlocks.add(this._currBlock);
        this._currBlock = new byte[purgeBlockSize];
        this._currBlockPtr = 0;
    }

    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void write(int singleByte) {
        if (this._currBlockPtr >= this._currBlock.length) {
            this.expandBuffer();
        }
        this._currBlock[this._currBlockPtr++] = (byte)singleByte;
    }

    @Override
    public final void write(byte[] data) {
        this.write(data, 0, data.length);
    }

    @Override
    public final void write(byte[] data, int offset, int len) {
        while (true) {
            // A zero len copies nothing and returns without growing the buffer. A larger len fills
            // the current block, expands, and repeats until all bytes are copied.
            int toCopy = Math.min(this._currBlock.length - this._currBlockPtr, len);
            if (toCopy > 0) {
                System.arraycopy(data, offset, this._currBlock, this._currBlockPtr, toCopy);
                offset += toCopy;
                this._currBlockPtr += toCopy;
                len -= toCopy;
            }
            if (len <= 0) {
                return;
            }
            this.expandBuffer();
        }
    }
}
