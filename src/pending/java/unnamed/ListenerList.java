/*
 * Keeps ShelfListener callbacks in insertion order, with each listener at most once and null
 * ignored.
 */
package unnamed;

import java.util.LinkedList;

public final class ListenerList implements ShelfCallbacks {
    
    public final LinkedList listeners = new LinkedList();
    
    @Override
    public final void addCallback(ShelfListener listener) {
        // contains compares with equals by a linear scan, so adding an equal listener twice stores
        // it once.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }
    
    @Override
    public final void removeCallback(ShelfListener listener) {
        if (listener != null) {
            // Removing a listener that was never added leaves the list unchanged.
            listeners.remove(listener);
        }
    }
}
