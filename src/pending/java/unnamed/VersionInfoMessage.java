/*
 * Writes a nested length-delimited message holding the OS release, the codename and the enabled
 * flag. It also acts as a sync callback whose connection hooks do nothing. isDisabled returns the
 * inverse of the flag given at construction.
 */
package unnamed;

import android.os.Build;

import java.io.IOException;

public final class VersionInfoMessage implements Visitor, SyncCallback {
    public final boolean enabled;

    public VersionInfoMessage(boolean enabled, boolean secondFlag) {
        this.enabled = enabled;
    }

    @Override
    public boolean isDisabled() {
        return !this.enabled;
    }

    @Override
    public void visit(ReaderElement readerElement) throws IOException {
        String release = Build.VERSION.RELEASE;
        String codename = Build.VERSION.CODENAME;
        ProtoValue emptyRequest = ProtoDefaults.EMPTY;
        ProtoValue releaseValue = ProtoValue.fromString(release);
        ProtoValue codenameValue = ProtoValue.fromString(codename);
        // Field 8 with wire type 2 marks a length-delimited entry, so its byte length must come
        // next.
        readerElement.writeTag(8, 2);
        // Sums the sizes of the four fields written below so the length prefix matches them. That
        // is field 4's tag plus one byte for the 0 or 1 value, both string fields, and field 1's
        // tag plus the size of its value 3.
        readerElement.writeLength(ReaderElement.computeTagSize(4) + 1
                + ReaderElement.computeBytesSize(3, codenameValue)
                + ReaderElement.computeBytesSize(2, releaseValue)
                + ReaderElement.computeIntSize(3)
                + ReaderElement.computeTagSize(1));
        readerElement.writeInt(1, 3);
        readerElement.writeBytes(2, releaseValue);
        readerElement.writeBytes(3, codenameValue);
        readerElement.writeTag(4, 0);
        readerElement.writeValue(this.enabled ? 1 : 0);
    }

    public VersionInfoMessage(boolean enabled) {
        String release = Build.VERSION.RELEASE;
        String codename = Build.VERSION.CODENAME;
        this.enabled = enabled;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectionFailed() {
    }
}
