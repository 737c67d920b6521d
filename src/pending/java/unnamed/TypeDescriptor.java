/*
 * Read-only accessors for a type's members, defaults, type and annotations.
 */
package unnamed;

import java.util.Map;

public interface TypeDescriptor {
    MemberTable getMembers();

    TypeMarker getDefaults();

    KotlinType getType();

    Map getAnnotations();
}
