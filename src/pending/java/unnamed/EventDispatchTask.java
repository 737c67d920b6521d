/*
 * Event source that, on each subscription, wraps the observer in a TimedEvent carrying this task's
 * fixed timestamp and value, then subscribes that event to the upstream source.
 */
package unnamed;

public final class EventDispatchTask extends EventBase {
    public final Object value;
    public final boolean enabled;
    public final long timestamp;

    public EventDispatchTask(EventOwner owner, long timestamp, Object value) {
        super(owner);
        this.timestamp = timestamp;
        this.value = value;
        // Every instance built by this constructor has enabled set to true.
        this.enabled = true;
    }

    @Override
    public final void subscribeActual(SourceObservable observable) {
        Object value = this.value;
        boolean enabled = this.enabled;
        long timestamp = this.timestamp;
        TimedEvent event = new TimedEvent(observable, timestamp, value, enabled);
        source.subscribe(event);
    }
}
