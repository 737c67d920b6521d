/*
 * Read-only iterator over an object array: hasNext and next are passed to the iterator that
 * ComparisonUtil.iterate builds, and remove always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;

public final class ArrayIterator implements Iterator, ReadOnlyMarker {
    public final ObjectArrayIterator iterator;

    public ArrayIterator(Object[] array) {
        this.iterator = ComparisonUtil.iterate(array);
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.iterator.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
