/*
 * Declares a store interface that opens sessions by type identifier and finds or removes entries
 * by marker.
 */
package unnamed;

import java.util.Collection;

public interface Store {
    StoreSession openSession(TypeIdentifier identifier);

    Collection findAll(TypeMarker marker);

    boolean remove(TypeMarker marker, DeclarationScope scope);
}
