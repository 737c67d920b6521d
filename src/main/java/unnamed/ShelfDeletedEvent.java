/*
 * A shelf-update event that carries the removed ShelfRecord and always reports SHELF_DELETED as
 * its type; the record cannot be replaced after construction.
 */
package unnamed;

import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEventType;
import com.zalratec.books.data.db.ShelfRecord;

import kotlin.jvm.internal.Intrinsics;

public final class ShelfDeletedEvent implements ShelfUpdateEvent {
    public final ShelfRecord shelfRecord;

    public ShelfDeletedEvent(ShelfRecord deletedShelfRecord) {
        // Kotlin's parameter check fails at once on a null record, so shelfRecord is never null.
        Intrinsics.checkParameterIsNotNull(deletedShelfRecord, "deletedShelfRecord");
        this.shelfRecord = deletedShelfRecord;
    }

    @Override
    public final ShelfUpdateEventType getShelfUpdateEventType() {
        return ShelfUpdateEventType.SHELF_DELETED;
    }
}
