/*
 * Computes the value on the first getValue, using double-checked locking on itself, then caches
 * it. The volatile value checked against the UNINITIALIZED sentinel lets later reads skip the
 * lock.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements Serializable, LazyValue {
    public volatile Object value;
    public ValueFactory initializer;
    public final Object lock;

    public SynchronizedLazy(ValueFactory initializerValue) {
        initializer = initializerValue;
        value = Sentinels.UNINITIALIZED;
        lock = this;
    }

    /**
     * Serialization writes the computed value wrapped in a NullTypeProvider, which forces
     * initialisation first.
     */
    private final Object writeReplace() {
        return new NullTypeProvider(getValue());
    }

    @Override
    public final Object getValue() {
        Object _v1 = value;
        if (_v1 != Sentinels.UNINITIALIZED) {
            return _v1;
        }
        synchronized (lock) {
            Object _v2 = value;
            if (_v2 != Sentinels.UNINITIALIZED) {
                return _v2;
            } else {
                ValueFactory thunk = initializer;
                GbkDecoder.checkNotNull(thunk);
                _v2 = thunk.invoke();
                value = _v2;
                // Clearing the initializer releases whatever it captured once the value exists.
                initializer = null;
                return _v2;
            }
        }
    }

    @Override
    public final String toString() {
        // Reports an uninitialised value without triggering the computation.
        return value != Sentinels.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
