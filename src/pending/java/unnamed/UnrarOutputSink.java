/*
 * Extraction callback that copies each decompressed chunk into a caller-owned byte array and
 * advances a shared one-element write position. No password is ever supplied, and close does
 * nothing.
 */
package unnamed;

import com.obrovex.engbook.level1.rar.UnrarCallback;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class UnrarOutputSink implements UnrarCallback {
    public final RarArchiveReader reader;
    public final byte[] outputBuffer;
    public final int[] writePosition;

    public UnrarOutputSink(RarArchiveReader reader, byte[] outputBuffer, int[] writePosition) {
        this.reader = reader;
        this.outputBuffer = outputBuffer;
        this.writePosition = writePosition;
    }

    @Override
    public final void close() {
    }

    @Override
    public final String needPassword() {
        return null;
    }

    @Override
    public final void processData(ByteBuffer data, int offset) {
        // offset is the chunk length, and absolute gets leave position untouched. outputBuffer
        // must have room for the chunk: at position 100, a 20-byte chunk fills 100..119 and leaves
        // 120.
        int savedPosition = data.position();
        for (int i = 0; i < offset; i++) {
            outputBuffer[writePosition[0] + i] = data.get(i);
        }
        ((Buffer) data).position(savedPosition);
        writePosition[0] += offset;
    }
}
