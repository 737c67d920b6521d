/*
 * Atomic integer that also serves as a ValueQueue whose offer always throws
 * UnsupportedOperationException, so values can never be added through it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class UnofferableCounter extends AtomicInteger implements ValueQueue {
    private static final long serialVersionUID = -6671519529404341862L;

    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
