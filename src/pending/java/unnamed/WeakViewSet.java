/*
 * Base for objects that refresh state, attach callbacks and expose a Looper, with a shared static
 * set of weakly held elements.
 */
package unnamed;

import android.os.Looper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class WeakViewSet {

    /**
     * The set is backed by a WeakHashMap, so elements vanish once they are no longer strongly
     * reachable. The set is not synchronized itself.
     */
    public static final Set weakSet = Collections.newSetFromMap(new WeakHashMap());

    public abstract void refreshState();

    public abstract StatusCallback attachChild(StatusCallback callback);

    public abstract Looper getLooper();

    /**
     * These two operations throw UnsupportedOperationException unless a subclass overrides them.
     */
    public boolean addListener(ConnectionListener listener) {
        throw new UnsupportedOperationException();
    }

    public void clearAll() {
        throw new UnsupportedOperationException();
    }

    public static Set getWeakSet() {
        Set weakSet = WeakViewSet.weakSet;
        // The lock is held only while the reference is returned, so it does not guard the caller's
        // later use of the set.
        synchronized (weakSet) {
            return weakSet;
        }
    }

}
