/*
 * Lazily yields only the source elements whose predicate result equals the expected flag. State -1
 * means no lookahead yet, 1 means nextItem holds a match, and 0 means the source is used up. Both
 * hasNext and next advance on -1, and next resets the state to -1 after handing out an item.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteringIterator implements Iterator, Reusable {
    public final FilterSpec filter;
    public final Iterator sourceIterator;
    public int state = -1;
    public Object nextItem;

    public FilteringIterator(FilterSpec spec) {
        this.filter = spec;
        this.sourceIterator = spec.source.iterator();
    }

    /**
     * Each call consumes source elements up to and including the first match, discarding those
     * whose predicate result differs from expected.
     */
    public final void advance() {
        while (true) {
            if (this.sourceIterator.hasNext()) {
                Object candidate = this.sourceIterator.next();
                FilterSpec spec = this.filter;
                boolean matches = ((Boolean) ((NameFilter) spec.predicate).invoke(candidate)).booleanValue();

                if (matches != spec.expected) {

                    continue;
                }

                this.nextItem = candidate;
                this.state = 1;
                return;
            }

            this.state = 0;
            return;
        }
    }

    @Override
    public boolean hasNext() {
        if (this.state == -1) {
            this.advance();
        }

        return this.state == 1;
    }

    @Override
    public Object next() {
        if (this.state == -1) {
            this.advance();
        }

        if (this.state == 0) {
            throw new NoSuchElementException();
        } else {
            Object item = this.nextItem;
            this.nextItem = null;
            this.state = -1;
            return item;
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
