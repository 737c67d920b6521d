/*
 * Holds a retention window, given in days and stored in milliseconds as a long (30 days is
 * 2,592,000,000, beyond int range), an item limit, a ReaderPreferences reference and a bounded
 * queue.
 */
package unnamed;

public final class RetentionPolicy2 {
    public final int limit;
    public final BoundedQueue store = new BoundedQueue(14);
    public final long durationMillis;
    public final ReaderPreferences clock;

    public RetentionPolicy2(ReaderPreferences clock, int durationDays, int limit) {

        this.clock = clock;

        // days to milliseconds
        this.durationMillis = ((long) durationDays) * 86400000L;

        this.limit = limit;
    }


}
