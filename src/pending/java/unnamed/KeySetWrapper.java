/*
 * Live key-set view of a BackingMap. Size, membership, iteration, add, remove and clear all read
 * or write the map directly, so a change made through either one shows in the other. Bulk
 * operations and remove call checkIsMutable on the map before acting. Serialization substitutes a
 * SerializedCollection, but only once the map is built.
 */
package unnamed;

import java.io.NotSerializableException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

// Set view over the keys of a BackingMap.
public final class KeySetWrapper extends BaseMutableSet implements Serializable {
    public final BackingMap backing;

    @Override
    public final int getSize() {
        return backing.count;
    }

    @Override
    public final boolean isEmpty() {
        return backing.isEmpty();
    }

    public KeySetWrapper(BackingMap backing) {
        super();
        Preconditions.checkNotNullParameter(backing, "backing");
        this.backing = backing;
    }

    @Override
    public final boolean contains(Object element) {
        return backing.containsKey(element);
    }

    @Override
    public final Iterator iterator() {
        return new MapIterator(this.backing, 1);
    }

    @Override
    public final boolean add(Object element) {
        // Any non-negative result from addKey counts as a change; a negative result makes add
        // return false.
        return backing.addKey(element) >= 0;
    }

    @Override
    public final boolean remove(Object element) {
        // Mutability is checked before the lookup, so the check runs even when the element is
        // absent.
        this.backing.checkIsMutable();
        int elementIndex = this.backing.findKey(element);
        if (elementIndex >= 0) {
            this.backing.removeKeyAt(elementIndex);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean addAll(Collection elements) {
        Preconditions.checkNotNullParameter(elements, "elements");
        this.backing.checkIsMutable();
        return super.addAll(elements);
    }

    @Override
    public final boolean removeAll(Collection elements) {
        Preconditions.checkNotNullParameter(elements, "elements");
        this.backing.checkIsMutable();
        return super.removeAll(elements);
    }

    @Override
    public final boolean retainAll(Collection elements) {
        Preconditions.checkNotNullParameter(elements, "elements");
        this.backing.checkIsMutable();
        return super.retainAll(elements);
    }

    @Override
    public final void clear() {
        this.backing.clear();
    }

    private final Object writeReplace() throws NotSerializableException {
        // Serialization succeeds only after the map is marked built; before that, writeReplace
        // throws NotSerializableException.
        if (this.backing.built) {
            return new SerializedCollection(1, this);
        }
        throw new NotSerializableException("The set cannot be serialized while it is being built.");
    }

    public static final KeySetWrapper EMPTY;

    static {
        // Shared view over BackingMap.EMPTY.
        EMPTY = new KeySetWrapper(BackingMap.EMPTY);
    }
}
