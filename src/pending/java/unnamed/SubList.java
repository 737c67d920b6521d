/*
 * Fixed window over a parent list: index i maps to parent index offset + i, and the size is set
 * once at construction.
 */
package unnamed;

import java.util.RandomAccess;

public final class SubList extends BaseList implements RandomAccess {
    public final BaseList parent;
    public final int offset;
    public final int size;

    public SubList(BaseList list, int fromIndex, int toIndex) {
        Preconditions.checkNotNullParameter(list, "list");
        this.parent = list;
        this.offset = fromIndex;
        // The range is validated against the parent's size only here; later changes to the
        // parent's size are not rechecked.
        Preconditions.checkRangeIndexes(fromIndex, toIndex, list.getSize());
        this.size = toIndex - fromIndex;
    }

    @Override
    public final Object get(int index) {
        int size = this.size;
        // The index is checked against the window rather than the parent, so reading outside the
        // window fails even where the parent has an element.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(TextJoiner.join("index: ", index, size, ", size: "));
        }
        return this.parent.get(this.offset + index);
    }

    @Override
    public final int getSize() {
        return this.size;
    }
}
