/*
 * Contract for a named sink: record timestamped events, flush, expose bytes, close.
 */
package unnamed;

/**
 * Records events with timestamps.
 */
public interface EventSink {

    void record(long timestamp, String event);

    void flush();

    byte[] getData();

    void close();

    String getName();
}
