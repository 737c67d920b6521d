package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds sets that keep insertion order by filling a LinkedHashSet that is sized up front.
 */
public abstract class SetOperationsKt extends ShapeDrawer {

    /**
     * Returns a set of the given elements, or the empty set when no elements are given.
     */
    public static Set setOf(Object... elements) {
        return elements.length > 0 ? ArrayUtils.toSet(elements) : Sets.EMPTY;
    }

    /**
     * Returns a new set with the elements of this set followed by the given elements,
     * iterated in that order.
     */
    public static LinkedHashSet plusIterable(Set set, Iterable elements) {
        Intrinsics.checkNotNull(set, "<this>");
        Intrinsics.checkNotNull(elements, "elements");
        Number size = null;
        if (elements instanceof Collection) size = ((Collection<?>) elements).size();
        // When elements is not a Collection its count is unknown, so twice the set size is used as
        // a guess. For example, a 5-element set gives room for 10.
        int expectedSize = size != null ? set.size() + size.intValue() : set.size() * 2;
        LinkedHashSet result = new LinkedHashSet<>(MapSizing.capacityFor(expectedSize));
        // The existing elements go in first, so they keep their order. A duplicate among the new
        // elements keeps its earlier position.
        result.addAll(set);
        IterableOps.copyInto(elements, result);
        return result;
    }

    /**
     * Returns a new set with the elements of this set followed by the given element,
     * iterated in that order.
     */
    public static LinkedHashSet plusElement(Set set, Object element) {
        Intrinsics.checkNotNull(set, "<this>");
        LinkedHashSet result = new LinkedHashSet<>(MapSizing.capacityFor(set.size() + 1));
        result.addAll(set);
        result.add(element);
        return result;
    }

}
