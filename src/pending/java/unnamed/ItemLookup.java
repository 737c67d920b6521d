/*
 * Two lookups by an nB key, one of them also narrowed by a Callback5 filter.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface ItemLookup {
    Collection queryWithFilter(nB fqName, Callback5 nameFilter);

    List query(nB fqName);
}
