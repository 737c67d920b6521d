/*
 * Walks entries in two phases: positions 0 to size-1 of map.b by index, then map.c's entry-set
 * iterator, which is created only on first use. remove() deletes from whichever phase produced the
 * last entry.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterates the map's list entries first and then the entries of its backing map.
 */
public final class MapEntryIterator implements Iterator {
    public final se0 map;
    /**
     * Starts at -1 because next pre-increments it, so the first call reads position 0.
     */
    public int index;
    public boolean canRemove;
    public Iterator mapIterator;

    public MapEntryIterator(se0 map) {
        this.map = map;
        index = -1;
    }

    public final Iterator getMapIterator() {
        if (mapIterator == null) {
            mapIterator = map.c.entrySet().iterator();
        }
        return mapIterator;
    }

    @Override
    public final boolean hasNext() {
        return index + 1 < map.b.size() || getMapIterator().hasNext();
    }

    @Override
    public final Object next() {
        canRemove = true;
        // Once index passes map.b's size, it keeps growing on each call and only marks that the
        // second phase is active.
        return ++index < map.b.size()
                ? (Map.Entry) map.b.get(index) : (Map.Entry) getMapIterator().next();
    }

    @Override
    public final void remove() {
        // Allows at most one remove per next, because canRemove is cleared below.
        if (!canRemove) {
            throw new IllegalStateException("remove() was called before next()");
        }
        canRemove = false;
        map.c();
        if (index < map.b.size()) {
            // Index is decremented after being passed to g, so the following next reads the same
            // position again.
            map.g(index--);
        } else {
            getMapIterator().remove();
        }
    }
}
