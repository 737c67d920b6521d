/*
 * Immutable holder pairing a CharBuffer source with a timestamp and a count.
 */
package unnamed;

public final class TimedSourceRef {
    public final int count;
    public final CharBuffer source;
    public final long timestamp;

    public TimedSourceRef(CharBuffer source, long timestamp, int count) {
        this.source = source;
        this.timestamp = timestamp;
        this.count = count;
    }
}
