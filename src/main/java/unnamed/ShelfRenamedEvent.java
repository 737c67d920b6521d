/*
 * An immutable shelf-update event that carries the renamed shelf's record and always reports its
 * type as SHELF_RENAMED.
 */
package unnamed;

import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEventType;
import com.zalratec.books.data.db.ShelfRecord;

import kotlin.jvm.internal.Intrinsics;

/**
 * Событие "Полка переименована".
 */
public final class ShelfRenamedEvent implements ShelfUpdateEvent {
    public final ShelfRecord updatedShelfRecord;

    public ShelfRenamedEvent(ShelfRecord updatedShelfRecord) {
        // A null record fails here with an exception, before the field is assigned.
        Intrinsics.checkParameterIsNotNull(updatedShelfRecord, "updatedShelfRecord");

        this.updatedShelfRecord = updatedShelfRecord;
    }

    @Override
    public final ShelfUpdateEventType getShelfUpdateEventType() {
        return ShelfUpdateEventType.SHELF_RENAMED;
    }

}
