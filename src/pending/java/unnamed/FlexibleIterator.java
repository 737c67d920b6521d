/*
 * Wraps a source iterator in one of three modes chosen by the constructor. count holds the
 * elements still to skip, the index of the next element, or the elements still allowed, depending
 * on the mode. Every mode refuses remove.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Mode 0 skips the first count elements, mode 1 pairs each element with its index,
// mode 2 yields at most count elements.
public final class FlexibleIterator implements Iterator, MappedMarker {
    public final int mode;
    public final Iterator iterator;
    public int count;

    public FlexibleIterator(CountedSequence sequence) {
        this.mode = 0;
        Iterator source = sequence.source.iterator();
        this.iterator = source;
        this.count = sequence.count;
    }

    /**
     * The byte argument only selects this overload for mode 2; its value is never read.
     */
    public FlexibleIterator(CountedSequence sequence, byte isSource) {
        this.mode = 2;
        int sourceCount = sequence.count;
        this.count = sourceCount;
        this.iterator = sequence.source.iterator();
    }

    /**
     * count keeps the field default of 0, so the first index handed out is 0.
     */
    public FlexibleIterator(Iterator source) {
        this.mode = 1;
        Preconditions.checkNotNullParameter(source, "iterator");
        this.iterator = source;
    }

    @Override
    public final boolean hasNext() {

        switch (this.mode) {
            default:
                // Limit mode reports no more elements once count reaches 0, even if the source
                // still has some.
                return this.count > 0 && this.iterator.hasNext();
            case 0: {
                // Skipping is lazy: the first hasNext or next call consumes up to count elements,
                // after which count stays 0 and later calls just delegate. E.g. count 2 over a, b,
                // c skips a and b and yields c.
                while (true) {
                    int countLeft = this.count;
                    Iterator iter = this.iterator;
                    if (countLeft <= 0 || !iter.hasNext()) {
                        return iter.hasNext();
                    }
                    iter.next();
                    this.count = this.count - 1;
                }
            }
            case 1:
                return this.iterator.hasNext();
        }

    }

    @Override
    public final Object next() {

        switch (this.mode) {
            default:
                // Each next call spends one unit of the allowance; once it is 0, next throws
                // NoSuchElementException.
                int cnt = this.count;
                if (cnt != 0) {
                    this.count = cnt - 1;
                    return this.iterator.next();
                }
                throw new NoSuchElementException();
            case 0: {
                while (true) {
                    int countLeft = this.count;
                    Iterator iter = this.iterator;
                    if (countLeft <= 0 || !iter.hasNext()) {
                        // If the source runs out while skipping, the call is passed on to the
                        // exhausted source's next.
                        return iter.next();
                    }
                    iter.next();
                    this.count = this.count - 1;
                }
            }
            case 1: {
                int idx = this.count;
                this.count = idx + 1;
                // A negative index means the counter wrapped past Integer.MAX_VALUE. This is
                // reported through ListUtils.throwIndexOverflow before any element is read.
                if (idx < 0) {
                    ListUtils.throwIndexOverflow();
                    throw null;
                }
                Object item = this.iterator.next();
                return new IndexedValue(idx, item);
            }
        }

    }

    @Override
    public final void remove() {

        switch (this.mode) {
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            case 1: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }

    }
}
