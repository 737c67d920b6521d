package unnamed;

import com.zalratec.books.data.db.ShelfRecord;

/**
 * Событие "Полка переименована".
 */
public final class ShelfRenamedEvent implements ShelfEvent {
    public final ShelfRecord updatedShelfRecord;

    public ShelfRenamedEvent(ShelfRecord updatedShelfRecord) {
        // The parameter is checked before it is stored.
        Preconditions.requireParameter(updatedShelfRecord, "updatedShelfRecord");

        this.updatedShelfRecord = updatedShelfRecord;
    }

    /**
     * The type is always SHELF_RENAMED, whatever record is carried.
     */
    @Override
    public final EventType getType() {
        return EventType.SHELF_RENAMED;
    }

}
