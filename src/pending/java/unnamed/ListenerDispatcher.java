/*
 * Keeps a growable, duplicate-free list of ArrayRow listeners together with a value and state
 * fields. It notifies every listener either with itself (dispatch) or with a given row
 * (notifyListeners), and both calls empty the list afterwards. reset returns the fields to their
 * starting values, but with type 5 instead of the constructor's argument.
 */
package unnamed;

import java.util.Arrays;

public final class ListenerDispatcher {
    public int id;
    public int pendingIndex;
    public int state;
    public boolean changed;
    public final float[] baseMatrix;
    public final float[] accumulator;
    public ArrayRow[] listeners;
    public int listenerCount;
    public int flags;
    public float value;
    public int type;
    public boolean resolved;

    public ListenerDispatcher(int type) {
        id = -1;
        pendingIndex = -1;
        state = 0;
        changed = false;
        baseMatrix = new float[9];
        accumulator = new float[9];
        listeners = new ArrayRow[16];
        listenerCount = 0;
        flags = 0;
        this.type = type;
    }

    public final void addListener(ArrayRow listener) {
        // Identity check: adding a listener that is already present does nothing.
        for (int i = 0; i < listenerCount; ++i) {
            if (listeners[i] == listener) {
                return;
            }
        }
        // Capacity doubles when full: the 17th distinct listener grows the array from 16 to 32
        // slots.
        if (listenerCount >= listeners.length) {
            listeners = Arrays.copyOf(listeners, listeners.length * 2);
        }
        listeners[listenerCount] = listener;
        ++listenerCount;
    }

    public final void removeListener(ArrayRow listener) {
        final int count = listenerCount;
        // A listener that is not present leaves the list unchanged.
        for (int i = 0; i < count; ++i) {
            if (listeners[i] == listener) {
                // shift the remaining listeners one slot to the left
                for (; i < count - 1; ++i) {
                    listeners[i] = listeners[i + 1];
                }
                listenerCount--;
                return;
            }
        }
    }

    public final void reset() {
        type = 5;
        state = 0;
        id = -1;
        pendingIndex = -1;
        value = 0.0f;
        changed = false;
        // Slots are nulled before the count drops so the array holds no stale references;
        // accumulator is zeroed, but baseMatrix is left as it is.
        for (int i = 0, count = listenerCount; i < count; ++i) {
            listeners[i] = null;
        }
        listenerCount = 0;
        flags = 0;
        resolved = false;
        Arrays.fill(accumulator, 0.0f);
    }

    public final void dispatch(ConstraintSolver system, float value) {
        this.value = value;
        changed = true;
        // The count is read once, so listeners are called in insertion order over the entries
        // present when dispatch began.
        final int count = listenerCount;
        pendingIndex = -1;
        for (int i = 0; i < count; ++i) {
            this.listeners[i].onDispatch(system, this, false);
        }
        this.listenerCount = 0;
    }

    public final void notifyListeners(ConstraintSolver system, ArrayRow row) {
        for (int count = listenerCount, i = 0; i < count; ++i) {
            listeners[i].onNotify(system, row, false);
        }
        this.listenerCount = 0;
    }

    @Override
    public final String toString() {
        return "" + id;
    }
}
