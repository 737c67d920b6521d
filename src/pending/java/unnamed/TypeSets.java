/*
 * Holds fixed type identifiers: one primary type, and an ordered set built from six markers.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class TypeSets {
    public static final TypeIdentifier PRIMARY_TYPE = TypeIdentifier.of(TypeConstants.PRIMARY_MARKER);
    public static final LinkedHashSet SUPPORTED_TYPES;

    static {
        TypeMarker typeMarker = TypeConstants.FIRST_MARKER;
        Object markers = ArrayConversions.toList(new TypeMarker[]{typeMarker, TypeConstants.SECOND_MARKER, TypeConstants.THIRD_MARKER, TypeConstants.FOURTH_MARKER, TypeConstants.FIFTH_MARKER, TypeConstants.SIXTH_MARKER});
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        Iterator it = ((Iterable) markers).iterator();
        while (it.hasNext()) {
            // LinkedHashSet keeps the markers' listed order and drops any identifiers that repeat.
            linkedHashSet.add(TypeIdentifier.of((TypeMarker) it.next()));
        }
        SUPPORTED_TYPES = linkedHashSet;
    }
}
