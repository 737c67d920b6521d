/*
 * ArrayList of ProjectionEntry whose Object-taking lookup and removal methods first check the
 * argument's type. Any argument that is not a ProjectionEntry yields false or -1 without a search.
 */
package unnamed;

import java.util.ArrayList;

public final class TypedArrayList extends ArrayList<ProjectionEntry> implements TypeNullabilityMarker {
    @Override
    public boolean contains(Object element) {
        // For example, contains("x") returns false at once. contains(null) is also false, even if
        // null was stored, because instanceof fails for null.
        return element instanceof ProjectionEntry ? super.contains((ProjectionEntry) element) : false;
    }

    @Override
    public int indexOf(Object element) {
        // Both indexOf and lastIndexOf return -1 for null or a foreign type; otherwise ArrayList's
        // equals-based search applies.
        return element instanceof ProjectionEntry ? super.indexOf((ProjectionEntry) element) : -1;
    }

    @Override
    public int lastIndexOf(Object element) {
        return element instanceof ProjectionEntry ? super.lastIndexOf((ProjectionEntry) element) : -1;
    }

    @Override
    public boolean remove(Object element) {
        // Same filter for remove, so only ProjectionEntry arguments can take an element out.
        return element instanceof ProjectionEntry ? super.remove((ProjectionEntry) element) : false;
    }

    public TypedArrayList(int capacity) {
        // Only presizes the backing array; the list starts empty.
        super(capacity);
    }
}
