/*
 * Collects written bytes into a list of sealed ByteString chunks plus one working buffer that
 * starts at 128 bytes. Writes fill the buffer, and growBuffer seals it and allocates the next one.
 * toByteString moves the written part of the buffer into the list and joins every chunk with
 * balancedConcat. The write methods and toByteString lock on the instance, and toString reads the
 * size under the same lock.
 */
package unnamed;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

public final class ByteStringOutput
        extends OutputStream {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public final int initialCapacity;
    public final ArrayList chunks;
    public int flushedBytes;
    public byte[] buffer;
    public int position;

    public ByteStringOutput() {
        int i = 128;
        this.initialCapacity = i;
        this.chunks = new ArrayList();
        this.buffer = new byte[i];
    }

    /**
     * Expects a full buffer, because the whole array is sealed as a chunk without copying. The
     * next size is the largest of the request, half the bytes sealed so far, and initialCapacity;
     * for example, after 512 sealed bytes a request of 10 gets 256 bytes.
     */
    public final void growBuffer(int i) {
        this.chunks.add(new LiteralByteString(this.buffer));
        this.flushedBytes += this.buffer.length;
        int j = Math.max(i, this.flushedBytes >>> 1);
        int k = Math.max(this.initialCapacity, j);
        this.buffer = new byte[k];
        this.position = 0;
    }

    // Moves the written part of the current buffer into the chunk list
    public final void flushBuffer() {
        int i = this.position;
        int j = this.buffer.length;
        // A partly written buffer is copied so it can be reused; when nothing has been written, no
        // chunk is added.
        if (i < j) {
            if (i > 0) {
                byte[] arrby = new byte[i];
                System.arraycopy(this.buffer, 0, arrby, 0, Math.min(j, i));
                this.chunks.add(new LiteralByteString(arrby));
            }
        } else {
            // A full buffer is handed over whole and replaced by EMPTY_BYTES, so the next write
            // grows a fresh buffer.
            this.chunks.add(new LiteralByteString(this.buffer));
            this.buffer = EMPTY_BYTES;
        }
        this.flushedBytes += this.position;
        this.position = 0;
    }

    @Override
    public final String toString() {
        Object[] arrobject = new Object[2];
        String string = Integer.toHexString(System.identityHashCode(this));
        arrobject[0] = string;
        synchronized (this) {
            arrobject[1] = this.flushedBytes + this.position;
        }
        return String.format("<ByteString.Output@%s size=%d>", arrobject);
    }

    @Override
    public final synchronized void write(int i) {
        if (this.position == this.buffer.length) {
            this.growBuffer(1);
        }
        byte[] arrby = this.buffer;
        int j = this.position;
        this.position = j + 1;
        arrby[j] = (byte) i;
    }

    @Override
    public final synchronized void write(byte[] arrby, int i, int j) {
        int k = this.buffer.length;
        int l = this.position;
        // Data that does not fit fills the rest of the buffer first, and the remainder goes into a
        // new buffer sized for it; for example, 20 bytes at position 120 of 128 put 8 bytes in the
        // old buffer and 12 in the new one.
        if (j <= k - l) {
            System.arraycopy(arrby, i, this.buffer, l, j);
            this.position += j;
        } else {
            int m = this.buffer.length - l;
            System.arraycopy(arrby, i, this.buffer, l, m);
            i += m;
            int n = j - m;
            this.growBuffer(n);
            System.arraycopy(arrby, i, this.buffer, 0, n);
            this.position = n;
        }
    }

    public final synchronized ByteString toByteString() {
        this.flushBuffer();
        ArrayList arrayList = this.chunks;
        ArrayList arrayList2 = arrayList instanceof Collection ? arrayList : new ArrayList(arrayList);
        return arrayList2.isEmpty() ? ByteString.EMPTY : ByteString.balancedConcat(arrayList2.iterator(), arrayList2.size());
    }
}
