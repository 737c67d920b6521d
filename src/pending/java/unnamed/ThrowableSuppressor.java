/*
 * Suppression policy chosen by kind: kind 0 ignores the pair, and any other kind attaches
 * suppressed to target.
 */
package unnamed;

public final class ThrowableSuppressor extends SuppressorBase {
    public final int kind;

    public ThrowableSuppressor(int kind) {
        this.kind = kind;
    }

    private final void suppressQuietly(Throwable root, Throwable cause) {
    }

    @Override
    public final void addSuppressed(Throwable target, Throwable suppressed) {
        switch (this.kind) {
            case 0:
                break;
            default:
                // Throwable.addSuppressed throws if suppressed is null or is target itself.
                target.addSuppressed(suppressed);
                return;
        }
    }
}
