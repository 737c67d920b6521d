/*
 * Set view of an immutable map's entries: size and membership come from the map, while iteration
 * and array copying come from a separately supplied list.
 */
package unnamed;

import java.util.Iterator;

public final class ImmutableMapEntrySet extends SetBase {
    public final transient ImmutableMap map;
    public final transient ImmutableList list;

    public ImmutableMapEntrySet(ImmutableMap map, ImmutableListImpl list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public final int copyIntoArray(Object[] objArr) {
        return this.list.copyIntoArray(objArr);
    }

    @Override
    public final boolean contains(Object obj) {
        // The argument itself is looked up as a key, so this is true only when that key maps to a
        // non-null value.
        return this.map.get(obj) != null;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }
}
