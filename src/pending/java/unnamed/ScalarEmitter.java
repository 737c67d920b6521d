/*
 * Delivers one stored value to one observer in either of two ways. run() can push it with onValue
 * and then onComplete. Or, once requestMode grants fused mode, the consumer pulls it once through
 * poll. The AtomicInteger value is the state, and compare-and-set in run lets only one caller
 * emit.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class ScalarEmitter extends AtomicInteger implements ValueQueue, Runnable {
    private static final long serialVersionUID = 3880992722410194083L;
    public final ValueObserver downstream;
    public final Object value;

    public ScalarEmitter(ValueObserver observer, Object obj) {
        this.downstream = observer;
        this.value = obj;
    }

    @Override
    public final void clear() {
        lazySet(3);
    }

    @Override
    public final boolean isDisposed() {
        return get() == 3;
    }

    @Override
    public final void dispose() {
        set(3);
    }

    @Override
    public final boolean isEmpty() {
        // Only state 1, set by requestMode, counts as holding a value, and poll moves it to 3 so
        // the value is returned once.
        return get() != 1;
    }

    @Override
    public final int requestMode(int i) {
        // Only requests with bit 1 set are granted; anything else returns 0 and leaves the state
        // at 0 for run().
        if ((i & 1) != 0) {
            lazySet(1);
            return 1;
        }
        return 0;
    }

    @Override
    public final boolean offer(Object obj) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final Object poll() {
        if (get() == 1) {
            lazySet(3);
            return this.value;
        }
        return null;
    }

    @Override
    public final void run() {
        // 0 = ready, 2 = emitting, 3 = done
        if (get() == 0 && compareAndSet(0, 2)) {
            Object value = this.value;
            ValueObserver downstream = this.downstream;
            downstream.onValue(value);
            // If dispose ran during onValue, the state is already 3, so onComplete is skipped.
            if (get() == 2) {
                lazySet(3);
                downstream.onComplete();
            }
        }
    }
}
