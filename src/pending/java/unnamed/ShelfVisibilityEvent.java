/*
 * Event reporting that a shelf's visibility changed. It carries the updated shelf, which must not
 * be null, and always reports VISIBILITY_CHANGED.
 */
package unnamed;

import com.zalratec.books.data.db.ShelfRecord;

public final class ShelfVisibilityEvent implements ShelfChangeEvent {
    public final ShelfRecord shelf;

    public ShelfVisibilityEvent(ShelfRecord shelfRecord) {
        NullChecks.checkParameter(shelfRecord, "updatedShelf");
        this.shelf = shelfRecord;
    }

    @Override // unnamed.ShelfChangeEvent
    public final ShelfChangeType getEventType() {
        return ShelfChangeType.VISIBILITY_CHANGED;
    }
}
