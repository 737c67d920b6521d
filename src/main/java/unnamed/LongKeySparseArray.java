/*
 * Maps long keys to objects using two parallel arrays kept sorted by key, so lookups are binary
 * searches over the first count slots. A put with a key above the largest one is appended
 * directly; any other put goes to insert, which overwrites a matching key, reuses a DELETED slot
 * at the insertion point, or shifts the tail right to make room. Slots holding the DELETED marker
 * count as absent. While gcPending is set, gc compacts them away before size, keyAt and valueAt
 * read by index, and before a full array is grown. Both arrays always grow together, using the
 * same size rounding as the constructor.
 */
package unnamed;

import java.util.Arrays;

public final class LongKeySparseArray implements Cloneable {
    /**
     * Shared marker placed in values for a removed entry; every check compares it by identity.
     */
    public static final Object DELETED = new Object();
    /**
     * When true, values may hold DELETED markers, and index-based reads run gc first so that
     * positions count only live entries.
     */
    public boolean gcPending = false;

    /**
     * keys[0..count) stays ascending with no duplicates, because put only appends larger keys and
     * insert overwrites equal ones; values[i] belongs to keys[i], and slots at or past count are
     * not read.
     */
    public long[] keys;
    public Object[] values;
    public int count;

    public LongKeySparseArray() {
        // The loop picks the first 2^h - 12 (h from 4) that is at least 80: 4, 20 and 52 are too
        // small, 116 fits at h=7, and 116/8 gives an initial capacity of 14.
        int size = 80;
        int heapSize;
        for (heapSize = 4; heapSize < 32; heapSize++) {
            int n = (1 << heapSize) - 12;
            if (size <= n) {
                size = n;
                break;
            }
        }
        size = size / 8;

        keys = new long[size];
        values = new Object[size];
    }

    public final void put(final Object value, final long key) {
        // An empty array, or a key above the current largest, can be appended without a search and
        // still keeps the keys in order.
        if (count == 0 || key > keys[count - 1]) {
            // Compacts only when the array is full, so reclaimed DELETED slots can make room
            // without a new allocation.
            if (gcPending && count >= keys.length) {
                gc();
            }


            if (count >= keys.length) {
                // Applies the constructor's rounding to (count+1)*8: with count 14, 120 rounds up
                // to 244 (h=8), giving length 30; at count 30 it gives 62. If no h below 32 fits,
                // n stays (count+1)*8, so the new length is count+1.
                int n = (count + 1) * 8;
                int heapSize = 4;
                while (true) {
                    if (heapSize >= 32) {
                        break;
                    }
                    if (n <= (1 << heapSize) - 12) {
                        n = (1 << heapSize) - 12;
                        break;
                    }
                    heapSize++;
                }
                n = n / 8;

                //grow array
                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                // Copies the whole old arrays; the slots past count come along but are never read.
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }


            keys[count] = key;
            values[count] = value;
            count++;
        } else {
            // The key is not above the last one, so it needs a search to be overwritten or placed
            // in order.
            insert(value, key);
        }

    }

    public final void clear() {
        // Nulls only the first count value slots so the stored objects are no longer referenced;
        // keys are primitives and are left in place, hidden once count is 0.
        int n = count;
        Object[] objs = values;
        for (int i = 0; i < n; i++) {
            objs[i] = null;
        }
        count = 0;
        gcPending = false;

    }

    public final int size() {
        // Compacts pending deletions first, so the count returned leaves out DELETED entries.
        if (gcPending) {
            gc();
        }
        return count;
    }

    @Override
    public final LongKeySparseArray clone() {
        try {
            // super.clone copies count and gcPending. Both arrays are then cloned, so later writes
            // to one copy's arrays do not show in the other, while the value objects themselves
            // are shared.
            LongKeySparseArray sparse = (LongKeySparseArray) super.clone();
            sparse.keys = keys.clone();
            sparse.values = values.clone();
            return sparse;
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }

    /**
     * Garbage collect deleted items
     */
    public final void gc() {

        // Two-pointer compaction: s scans every slot below count and i marks the next free
        // position, so live entries slide left in order and the keys stay sorted.
        int start = count;
        long[] k = keys;
        Object[] v = values;
        int i = 0;

        for (int s = 0; s < start; s++) {

            Object tmp = v[s];
            if (tmp != DELETED) {
                if (s != i) {
                    k[i] = k[s];
                    v[i] = tmp;
                    // Clears the vacated value slot. For example, values [A, DELETED, B] become
                    // [A, B, null] with count 2; the stale key left there is past count and is
                    // ignored.
                    v[s] = null;
                }
                i++;
            }
        }
        gcPending = false;
        count = i;
    }

    /**
     * Gets the value stored for the specified key, or the given fallback if there is none
     */
    public final Object get(long key, Long valueIfKeyNotFound) {
        // Searches only the first count slots and treats a hit on a DELETED slot as missing, so
        // lookups work without running gc.
        int i = Arrays.binarySearch(keys, 0, count, key);
        if (i >= 0) {
            Object param = values[i];
            if (param != DELETED) {
                return param;
            }
        }
        return valueIfKeyNotFound;
    }


    public final long keyAt(int index) {
        // The index counts live entries only, because gc runs first while deletions are pending.
        if (gcPending) {
            gc();
        }
        return keys[index];
    }

    public final void insert(Object value, long key) {
        // binarySearch returns the slot on a hit, otherwise -(insertion point)-1, which ~i turns
        // back into the insertion point.
        int i = Arrays.binarySearch(keys, 0, count, key);
        if (i >= 0) {
            // For an existing key the value is overwritten in place, which also brings back a slot
            // that held DELETED.
            values[i] = value;
        } else {
            i = ~i;
            // The insertion point holds the smallest key above this one, so a DELETED slot there
            // can take the new key without breaking order. For example, keys [2,5,9] with 5
            // deleted, inserting 4: the insertion point is 1, giving [2,4,9].
            if (i < count && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
            } else {


                if (gcPending && count >= keys.length) {
                    gc();
                    // Search again because indices may have changed.
                    i = ~Arrays.binarySearch(keys, 0, count, key);
                }

                if (count >= keys.length) {
                    // Same growth rounding as in put.
                    int n = (count + 1) * 8;
                    int heapSize = 4;
                    while (true) {
                        if (heapSize >= 32) {
                            break;
                        }
                        if (n <= (1 << heapSize) - 12) {
                            n = (1 << heapSize) - 12;
                            break;
                        }
                        heapSize++;
                    }
                    n = n / 8;

                    //grow array
                    long[] nkeys = new long[n];
                    Object[] nvalues = new Object[n];

                    System.arraycopy(keys, 0, nkeys, 0, keys.length);
                    System.arraycopy(values, 0, nvalues, 0, values.length);

                    keys = nkeys;
                    values = nvalues;
                }

                // Shifts the tail one place right to open slot i; this is skipped when i equals
                // count, that is, when appending at the end.
                if (count - i != 0) {

                    System.arraycopy(keys, i, keys, i + 1, count - i);
                    System.arraycopy(values, i, values, i + 1, count - i);
                }
                keys[i] = key;
                values[i] = value;
                count++;
            }
        }

    }

    public final Object valueAt(int index) {
        if (gcPending) {
            gc();
        }
        return values[index];
    }

    @Override
    public final String toString() {
        // size() runs gc first, so the loop below sees count already compacted and reads only live
        // entries.
        if (this.size() <= 0) {
            return "{}";
        } else {
            // Initial capacity guess of 28 characters per entry.
            StringBuilder buffer = new StringBuilder(count * 28);
            buffer.append('{');

            for (int i = 0; i < count; ++i) {
                if (i > 0) {
                    buffer.append(", ");
                }

                long key = this.keyAt(i);
                buffer.append(key);
                buffer.append('=');
                Object element = this.valueAt(i);
                // A value that is this array itself is printed as a placeholder, so toString does
                // not recurse into itself forever.
                if (element != this) {
                    buffer.append(element);
                } else {
                    buffer.append("(this Map)");
                }
            }
            buffer.append('}');
            return buffer.toString();
        }
    }
}
