/*
 * An AtomicLong-based OfferTarget whose final offer rejects every call by throwing
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public abstract class UnsupportedOfferLong extends AtomicLong implements OfferTarget {

    @Override public final boolean offer(Object o) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    private static final long serialVersionUID = -6671519529404341862L;
    
}
