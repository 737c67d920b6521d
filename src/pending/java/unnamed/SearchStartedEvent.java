/*
 * Event whose type depends on kind: 0 gives the missing-books search start, and any other value
 * gives the generic started type.
 */
package unnamed;

public final class SearchStartedEvent implements TypedEvent {
    public final int kind;

    public SearchStartedEvent(int kind) {
        this.kind = kind;
    }

    @Override
    public final EventType getType() {
        switch (this.kind) {
            case 0:
                return EventType.MISSING_BOOKS_SEARCH_STARTED;
            default:
                return EventType.STARTED;
        }
    }
}
