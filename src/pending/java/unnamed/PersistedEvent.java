/*
 * Immutable record of a stored event: its numeric id, transport context and event, compared by
 * value over all three.
 */
package unnamed;

public final class PersistedEvent {
    public final long eventId;
    public final Event transportContext;
    public final LogEvent event;

    public PersistedEvent(long eventId, Event transportContext, LogEvent event) {
        this.eventId = eventId;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PersistedEvent) {
            PersistedEvent other = (PersistedEvent) obj;
            // Context and event are dereferenced directly, so both must be non-null for equals and
            // hashCode.
            if (this.eventId != other.eventId || !this.transportContext.equals(other.transportContext) || !this.event.equals(other.event)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long j = this.eventId;
        // The long id is folded to an int by xoring its high and low halves. Each field is then
        // mixed in by multiplying by 1000003 and xoring its hash.
        return ((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public final String toString() {
        return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
