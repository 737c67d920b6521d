/*
 * A Map.Entry view of one slot of a y02, whose keys sit in array a and values in array b. Reads go
 * straight to the arrays. setValue writes through to the y02 after calling its e(). hashCode XORs
 * the key and value hashes, with null hashing to 0, and equals compares key and value with any
 * Map.Entry.
 */
package unnamed;

import java.util.Map;

public final class MapEntryView implements Map.Entry, so1 {

    public final y02 map;
    public final int index;

    public MapEntryView(y02 map, int index) {
        ri1.k(map, "map");
        this.map = map;
        this.index = index;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) other;
            if (ri1.a(entry.getKey(), getKey()) && ri1.a(entry.getValue(), getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        return this.map.a[this.index];
    }

    @Override
    public final Object getValue() {
        Object[] values = this.map.b;
        ri1.g(values);
        return values[this.index];
    }

    @Override
    public final int hashCode() {
        Object key = getKey();
        int i = 0;
        int hashCode = key != null ? key.hashCode() : 0;
        Object value = getValue();
        if (value != null) {
            i = value.hashCode();
        }
        return hashCode ^ i;
    }

    @Override
    public final Object setValue(Object newValue) {
        y02 builder = this.map;
        builder.e();
        Object[] values = builder.b;
        // Array b may not exist yet; it is created here with the same length as a, so index stays
        // valid in both arrays.
        if (values == null) {
            int length = builder.a.length;
            if (!(length >= 0)) {
                throw new IllegalArgumentException("capacity must be non-negative.");
            }
            values = new Object[length];
            builder.b = values;
        }
        int i = this.index;
        Object oldValue = values[i];
        values[i] = newValue;
        return oldValue;
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
