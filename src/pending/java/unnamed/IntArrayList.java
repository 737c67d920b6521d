/*
 * Presents an int array as a read-only List of Integer. It keeps the array passed to its
 * constructor, so later writes to that array are visible through the list. Lookups scan the array
 * linearly.
 */
package unnamed;

import java.util.RandomAccess;

public final class IntArrayList extends ReadOnlyList implements RandomAccess {
    public final int[] values;

    public IntArrayList(int[] values) {
        this.values = values;
    }

    @Override
    public final boolean contains(Object obj) {
        // Only Integer arguments can match, so a Long 5 or a null gives false even if 5 is stored.
        if (!(obj instanceof Integer)) {
            return false;
        }
        int intValue = ((Number) obj).intValue();
        int[] iArr = this.values;
        Preconditions.checkNotNull(iArr, "<this>");
        int length = iArr.length;
        int i = 0;
        int i2 = -1;
        while (true) {
            if (i >= length) {
                break;
            } else if (intValue == iArr[i]) {
                i2 = i;
                break;
            } else {
                i++;
            }
        }
        if (i2 >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int getSize() {
        return this.values.length;
    }

    @Override
    public final Object get(int i) {
        // Boxes on every call; an index outside 0 to length minus 1 throws
        // ArrayIndexOutOfBoundsException.
        return Integer.valueOf(this.values[i]);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int intValue = ((Number) obj).intValue();
        int[] iArr = this.values;
        Preconditions.checkNotNull(iArr, "<this>");
        int length = iArr.length;
        int index = -1;
        // Returns the first match; for {3, 7, 3}, indexOf(3) is 0.
        for (int i = 0; i < length; i++) {
            if (intValue == iArr[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public final boolean isEmpty() {
        return this.values.length == 0;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int intValue = ((Number) obj).intValue();
        int[] iArr = this.values;
        Preconditions.checkNotNull(iArr, "<this>");
        int length = iArr.length - 1;
        // An empty array returns -1 before the loop, which would otherwise read index -1.
        if (length < 0) {
            return -1;
        }
        // Scans backward from the last index; for {3, 7, 3}, lastIndexOf(3) returns 2 on the first
        // step.
        while (true) {
            int i = length - 1;
            if (intValue == iArr[length]) {
                return length;
            }
            if (i < 0) {
                return -1;
            }
            length = i;
        }
    }
}
