/*
 * A ReaderEvent subtype carrying a single public, reassignable List field.
 */
package unnamed;

import java.util.List;

public final class ItemListHolder extends ReaderEvent {
    public List list;
}
