/*
 * Sparse index-addressed sequence over a growable Object array; count tracks filled slots, not the
 * highest index.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;

public final class ObjectArraySequence extends IndexedSequence {

    public Object[] items = new Object[0];
    public int count;

    public ObjectArraySequence() {}

    @Override
    public int size() {
        return this.count;
    }

    @Override
    public void update(int index, SequenceElement value) {
        Object[] object = this.items;
        if (object.length <= index) {
            // Doubling starts from at least 1, so an empty array with index 5 goes 1, 2, 4, 8 and
            // stops at length 8.
            int i = Math.max(object.length, 1);
            // grow by doubling until the index fits
            do {
                i *= 2;
            } while (i <= index);
            object = Arrays.copyOf(this.items, i);
            Preconditions.checkResultNotNull(object, "copyOf(...)");
            this.items = object;
        }
        // count rises whenever the slot was null before, even if the new value is null too;
        // overwriting a filled slot leaves it unchanged, and count never decreases.
        Object object1 = this.items[index];
        if (object1 == null) {
            this.count++;
        }
        this.items[index] = value;
    }

    @Override
    public Object get(int index) {
        Object object;
        object = ArrayUtils.getOrNull(index, this.items);
        return object;
    }

    @Override
    public Iterator iterator() {
        return new ObjectArraySequenceIterator(this);
    }
}
