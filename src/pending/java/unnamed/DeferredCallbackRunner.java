/*
 * Runnable that defers a single call on its target. Mode 0 calls update(false), and any other mode
 * calls complete().
 */
package unnamed;

public final class DeferredCallbackRunner implements Runnable {
    public final int mode;
    public final DeferredCallbackTarget target;

    public DeferredCallbackRunner(DeferredCallbackTarget callbackTarget, int mode) {
        this.mode = mode;
        this.target = callbackTarget;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.update(false);
                return;
            default:
                this.target.complete();
                return;
        }
    }
}
