/*
 * A read-only list over an array of enum entries. Membership and position are found by looking up
 * an entry's ordinal in the array and checking that the same object is there. So the array is
 * expected to hold each entry at its own ordinal.
 */
package unnamed;

import java.io.Serializable;

public final class EnumEntriesList
        extends AbstractListBase
        implements EnumEntryCollection,
        Serializable {

    public final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        super();
        Preconditions.checkParameterNotNull(entries, "entries");
        this.entries = entries;
    }

    /**
     * Serialization writes a proxy built from the entries instead of this list.
     */
    private final Object writeReplace() {
        return (new EnumEntriesProxy(this.entries));
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        } else {
            Enum entry = (Enum) element;
            Preconditions.checkParameterNotNull(entry, "element");
            Enum[] entries = this.entries;
            // ArrayHelper.getOrNull covers an ordinal beyond the array. The identity check rejects
            // a constant of another enum that shares the ordinal.
            return (Enum) ArrayHelper.getOrNull(entry.ordinal(), entries) == entry;
        }
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final Object get(int index) {
        Enum[] entries = this.entries;
        int size = entries.length;
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(StringHelper.concat("index: ", index, size, ", size: "));
        }
        return entries[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        } else {
            Enum entry = (Enum) element;
            Preconditions.checkParameterNotNull(entry, "element");
            int ordinal = entry.ordinal();
            // For example, a constant with ordinal 3 that sits at index 3 returns 3. If index 3
            // holds anything else, the result is -1.
            return (Enum) ArrayHelper.getOrNull(ordinal, this.entries) == entry ? ordinal : -1;
        }
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        } else {
            Enum entry = (Enum) element;
            Preconditions.checkParameterNotNull(entry, "element");
            // An entry is only ever found at its ordinal, so there is at most one match and the
            // last index equals the first.
            return this.indexOf(entry);
        }
    }
}
