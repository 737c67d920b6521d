/*
 * Holds a SnackbarCallback weakly so it can be collected, along with a cleared flag and a count
 * set at construction.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakListenerRef {
    public final WeakReference<SnackbarCallback> ref;
    public boolean cleared;
    public int holdCount;

    public WeakListenerRef(int i, SnackbarCallback callback) {
        this.ref = new WeakReference<>(callback);
        this.holdCount = i;
    }
}
