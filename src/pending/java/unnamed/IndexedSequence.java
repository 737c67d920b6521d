/*
 * Base for a fixed-order sequence that can be read, iterated, sized and changed by index.
 */
package unnamed;

import java.util.Iterator;

public abstract class IndexedSequence implements Iterable, CollectionMarker {
    public abstract Object get(int index);

    @Override
    public abstract Iterator iterator();

    public abstract int size();

    public abstract void update(int index, SequenceItem item);
}
