/*
 * Pairs an Observer with its ObserverParent and uses its own atomic boolean as the disposed flag.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancellableFlag extends AtomicBoolean implements Disposable2 {

    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 3562861878281475070L;
    public final Observer observer;
    public final ObserverParent parent;

    public CancellableFlag(Observer observer, ObserverParent parent) {
        this.observer = observer;
        this.parent = parent;
    }

    @Override
    public final boolean isDisposed() {
        return get();
    }

    @Override
    public final void dispose() {
        // compareAndSet lets only the first dispose call, even across threads, remove this entry
        // from the parent; later calls do nothing.
        if (compareAndSet(false, true)) {
            parent.remove(this);
        }
    }
}
