/*
 * Decompresses a buffered input into a segment-based sink with java.util.zip.Inflater. It hands
 * the source's head segment straight to the inflater instead of copying it. Compressed bytes are
 * skipped from the source only after the inflater reports them consumed, so unread input stays in
 * the source. read returns the count inflated in one step, or -1 at the end of the stream.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterSource implements ByteSource {

    public final BufferedInput source;

    public final Inflater inflater;

    /**
     * Counts the input bytes given to setInput that have not yet been skipped from the source.
     */
    public int bytesInBuffer;

    public boolean closed;

    public InflaterSource(RealBufferedInput source, Inflater inflater) {
        this.source = source;
        this.inflater = inflater;
    }

    @Override
    public final void close() throws IOException {
        // Repeated calls return at once, so the inflater is ended only once.
        if (this.closed) {
            return;
        }
        this.inflater.end();
        this.closed = true;
        this.source.close();
    }

    @Override
    public final long read(BufferSegments sinkSegments, long byteCount) {
        try {
            byte[] segmentData;
            int segmentWriteOffset;
            int userBytesAvailable;
            boolean needsInputFlag;
            if (byteCount < 0L) {
                throw new IllegalArgumentException(FragmentHelper.appendLong(byteCount, "byteCount < 0: "));
            }
            if (this.closed) {
                throw new IllegalStateException("closed");
            }
            if (byteCount == 0L) {
                return 0;
            }
            Inflater inflater2 = this.inflater;
            BufferedInput inputSource = this.source;

            while (true) {
                int bytesConsumed;
                boolean needsInputNow = inflater2.needsInput();
                BufferedInput bufferedSource = inputSource;
                Inflater inflater3 = inflater2;

                boolean sourceExhausted = false;
                if (needsInputNow) {
                    // Give back the input bytes the inflater has already consumed.
                    bytesConsumed = this.bytesInBuffer;
                    if (bytesConsumed != 0) {
                        // The consumed bytes are those given minus those still remaining. For
                        // example, 100 given with 30 remaining skips 70 and leaves bytesInBuffer
                        // at 30.
                        int remaining = inflater3.getRemaining();
                        bytesConsumed -= remaining;
                        this.bytesInBuffer -= bytesConsumed;
                        bufferedSource.skip((long) bytesConsumed);
                    }
                    bytesConsumed = inflater3.getRemaining();
                    // If the inflater still holds input while asking for more, this is treated as
                    // an illegal state.
                    if (bytesConsumed == 0) {
                        boolean sourceExhaustedSegment = bufferedSource.exhausted();
                        if (!sourceExhaustedSegment) {
                            // The head segment's readable range, limit minus pos, becomes the
                            // input. An exhausted source only sets a flag, so any pending output
                            // can still be produced.
                            Segment head = bufferedSource.buffer().head;
                            bytesConsumed = head.limit;
                            int pos = head.pos;
                            bytesConsumed -= pos;
                            this.bytesInBuffer = bytesConsumed;
                            inflater3.setInput(head.data, pos, bytesConsumed);
                        } else {
                            sourceExhausted = true;
                        }
                    } else {
                        throw new IllegalStateException("?");
                    }
                }

                try {
                    Segment segment = sinkSegments.writableSegment(1);
                    segmentData = segment.data;
                    segmentWriteOffset = segment.limit;
                    // Output is capped by byteCount and by the space left in the 8192-byte
                    // segment. For example, limit 8000 and byteCount 1000 give 192.
                    userBytesAvailable = (int) Math.min(byteCount, 8192 - segmentWriteOffset);
                    bytesConsumed = inflater3.inflate(segmentData, segmentWriteOffset, userBytesAvailable);
                    if (bytesConsumed > 0) {
                        segment.limit += bytesConsumed;
                        long totalBytesRead = sinkSegments.size;
                        totalBytesRead += bytesConsumed;
                        sinkSegments.size = totalBytesRead;
                        return bytesConsumed;
                    }
                    // Zero output while the inflater is neither finished nor waiting for a
                    // dictionary means it needs more input, so the loop refills. An already
                    // exhausted source means the stream is truncated.
                    needsInputFlag = inflater3.finished();

                    if (!needsInputFlag) {
                        needsInputFlag = inflater3.needsDictionary();

                        if (!needsInputFlag) {
                            inputSource = bufferedSource;
                            inflater2 = inflater3;
                            if (!sourceExhausted)
                                continue;
                            else {
                                throw new EOFException("source exhausted prematurely");
                            }
                        }
                    }
                    // At the end of the stream the consumed input is released the same way, so any
                    // trailing bytes stay in the source.
                    bytesConsumed = this.bytesInBuffer;
                    if (bytesConsumed != 0) {
                        int remaining = inflater3.getRemaining();
                        bytesConsumed -= remaining;
                        this.bytesInBuffer -= bytesConsumed;
                        bufferedSource.skip((long) bytesConsumed);
                    }
                    int segmentPos = segment.pos;
                    bytesConsumed = segment.limit;
                    // A partly filled segment stays in the sink; only a segment that received
                    // nothing is unlinked.
                    if (segmentPos != bytesConsumed) {
                        return -1;
                    }
                    // The empty sink segment is returned to the pool.
                    sinkSegments.head = segment.pop();
                    ShapeDrawer.recycle(segment);
                    return -1;
                } catch (DataFormatException dataFormatException) {
                    throw new IOException(dataFormatException);
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions, including the wrapped DataFormatException, leave read through
            // the generic rethrow because read declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final IoTimeout timeout() {
        return this.source.timeout();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
