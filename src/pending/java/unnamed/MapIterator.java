/*
 * Walks an ArrayBackedMap by slot index and yields entries, keys or values depending on kind: 0,
 * 1, or any other value. The map's modCount is captured at construction, and
 * checkForComodification runs before each step. The inherited tagKey holds the next index to read,
 * and minApiLevel holds the index last returned. The inherited advanceToNextValid positions the
 * cursor after construction and after each returned item.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MapIterator extends AccessibilityTagIterator implements Iterator, MutableIteratorMarker {
    public final int kind;

    public MapIterator(ArrayBackedMap map, int kind) {
        super(0);
        this.kind = kind;
        Preconditions.checkNotNullParameter(map, "map");
        this.target = map;
        // Stays -1 until next() returns something; each next() then sets it to the returned slot
        // index.
        this.minApiLevel = -1;
        this.expectedModCount = map.modCount;
        // Positions the cursor before the first next() call, so a map with nothing to yield is
        // already exhausted.
        advanceToNextValid();
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                checkForComodification();
                int entryIndex = this.tagKey;
                ArrayBackedMap entryMap = (ArrayBackedMap) this.target;
                // A cursor at or past length means the iteration is exhausted.
                if (entryIndex < entryMap.length) {
                    // The cursor is moved past the returned slot before advanceToNextValid runs.
                    this.tagKey = entryIndex + 1;
                    this.minApiLevel = entryIndex;
                    IndexedEntry entry = new IndexedEntry(entryMap, entryIndex);
                    advanceToNextValid();
                    return entry;
                }
                throw new NoSuchElementException();
            case 1:
                checkForComodification();
                int keyIndex = this.tagKey;
                ArrayBackedMap keyMap = (ArrayBackedMap) this.target;
                if (keyIndex < keyMap.length) {
                    this.tagKey = keyIndex + 1;
                    this.minApiLevel = keyIndex;
                    Object key = keyMap.keys[keyIndex];
                    advanceToNextValid();
                    return key;
                }
                throw new NoSuchElementException();
            default:
                checkForComodification();
                int valueIndex = this.tagKey;
                ArrayBackedMap valueMap = (ArrayBackedMap) this.target;
                // This branch is the same as the two above, except that it reads from the values
                // array.
                if (valueIndex < valueMap.length) {
                    this.tagKey = valueIndex + 1;
                    this.minApiLevel = valueIndex;
                    Object[] values = valueMap.values;
                    Preconditions.checkNotNull(values);
                    // Indexes with minApiLevel, which was just set to valueIndex.
                    Object value = values[this.minApiLevel];
                    advanceToNextValid();
                    return value;
                }
                throw new NoSuchElementException();
        }
    }
}
