package unnamed;

import com.zalratec.books.data.db.ShelfRecord;

public final class ShelfDeletedEvent implements ShelfEvent {
    public final ShelfRecord shelfRecord;

    /**
     * A null record throws. getType always returns SHELF_DELETED.
     */
    public ShelfDeletedEvent(ShelfRecord deletedShelfRecord) {
        Intrinsics.checkParameterIsNotNull(deletedShelfRecord, "deletedShelfRecord");
        this.shelfRecord = deletedShelfRecord;
    }

    @Override
    public final ShelfEventType getType() {
        return ShelfEventType.SHELF_DELETED;
    }
}
