/*
 * Passes reads through to the wrapped source and, when a read fails with IOException, stores that
 * exception in owner.lastError before rethrowing it, so the owner can read the most recent failure
 * afterwards.
 */
package unnamed;

import java.io.IOException;

public final class ErrorRecordingSource extends WrappedSource {
    public final ErrorOwner owner;

    public ErrorRecordingSource(ErrorOwner owner, Source delegate) {
        super(delegate);
        this.owner = owner;
    }

    @Override
    public final long read(BufferSegments result, long byteCount) throws IOException {
        try {
            return super.read(result, byteCount);
        } catch (IOException e) {
            owner.lastError = e;
            throw e;
        }
    }
}
