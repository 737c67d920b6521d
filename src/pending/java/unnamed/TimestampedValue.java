/*
 * Holds, in final fields, a Breaker owner together with a long timestamp and an int count.
 */
package unnamed;

public final class TimestampedValue {
    public final Breaker owner;
    public final long timestamp;
    public final int count;

    public TimestampedValue(Breaker breaker, long j, int i) {
        this.owner = breaker;
        this.timestamp = j;
        this.count = i;
    }
}
