/*
 * Runnable that hands two ints to a listener later. Kind 0 sends them as an update to a
 * ReaderFragment2's callback, and any other kind sends them as progress to a BookOpenTask's
 * listener. Each delivery checks and calls its listener while holding that class's LOCK.
 */
package unnamed;

public final class DeferredCallTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg1;
    public final int arg2;

    public DeferredCallTask(Object target, int arg1, int arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    private final void dispatchUpdate() {
        synchronized (ReaderFragment2.LOCK) {
            // The null check runs inside the lock, so a callback cleared under the same lock is
            // never called. When no callback is set, the update is dropped.
            if (((ReaderFragment2)this.target).callback != null) {
                ((ReaderFragment2)this.target).callback.onUpdate(this.arg1, this.arg2);
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.dispatchUpdate();
                return;
            default:
                synchronized (BookOpenTask.LOCK) {
                    if (((BookOpenTask)this.target).listener != null) {
                        try {
                            ((BookOpenTask)this.target).listener.onProgress(this.arg1, this.arg2);
                        }
                        catch (Exception exception) {
                            // Listener failures are ignored
                        }
                    }
                }
                return;
        }
    }
}
