/*
 * Iterator that never yields an element; kind is kept only to choose which exception remove
 * throws, and EMPTY is a shared instance with kind 0.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class EmptyIterator implements Iterator {
    public static final EmptyIterator EMPTY;

    public final int kind;

    static {
        EMPTY = new EmptyIterator(0);
    }

    public EmptyIterator(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
            default:
                return false;
        }
    }

    @Override
    public final Object next() {
        switch (kind) {
            case 0:
            default:
                throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                // For kind 0, remove reports no current element with IllegalStateException; every
                // other kind refuses removal with UnsupportedOperationException.
                throw new IllegalStateException();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
