/*
 * Pairs an ItemHeader with the list passed at construction; both references are final.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TypedListPair {
    public final ItemHeader header;
    public final List entries;

    public TypedListPair(ItemHeader header, ArrayList arrayList) {
        this.header = header;
        this.entries = arrayList;
    }
}
