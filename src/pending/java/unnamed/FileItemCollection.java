/*
 * A collection reported as the FILE type. Its list is seeded from the constructor's arguments and
 * returned directly, so callers that change the returned list change this collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class FileItemCollection extends ItemCollection {
    public final ArrayList items;

    public FileItemCollection(CollectionItem... objects) {
        super();
        this.items = new ArrayList();
        ArrayList<CollectionItem> dest = this.items;
        dest.addAll((Collection) ArrayUtils.asList(objects));
    }

    @Override
    public final ArrayList getItems() {
        return this.items;
    }

    @Override
    public final ItemType getType() {
        return ItemType.FILE;
    }
}
