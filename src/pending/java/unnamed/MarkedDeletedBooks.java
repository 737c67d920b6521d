/*
 * Copies the given book ids into a new HashSet, so later changes to the caller's set are not seen,
 * and reports item type 9.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class MarkedDeletedBooks implements FlagsProvider {
    public final HashSet markedAsDeletedBookIds;

    public MarkedDeletedBooks(Set markedAsDeletedBooksIds) {
        markedAsDeletedBookIds = new HashSet();
        markedAsDeletedBookIds.addAll(markedAsDeletedBooksIds);
    }

    @Override
    public int getItemType() {
        return 9;
    }

}
