/*
 * Shelf update event carrying a search string; its type is always SHELF_SEARCH, so handlers can
 * tell search requests apart from other shelf updates.
 */
package unnamed;

import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEvent;
import com.zalratec.books.common.events.shelfupdate.ShelfUpdateEventType;

public final class ShelfSearchQuery implements ShelfUpdateEvent {
    public final String query;

    public ShelfSearchQuery(String query) {
        this.query = query;
    }

    @Override
    public final ShelfUpdateEventType getShelfUpdateEventType() {
        return ShelfUpdateEventType.SHELF_SEARCH;
    }
}
