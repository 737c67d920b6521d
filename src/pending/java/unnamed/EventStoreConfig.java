/*
 * Immutable value holding five event-store limits, with a shared default instance and
 * field-by-field equality, hashing and text output.
 */
package unnamed;

public final class EventStoreConfig {
    /**
     * Arguments go in constructor order, so the default has maxStorageSizeInBytes 10485760 (10 ×
     * 1024 × 1024), loadBatchSize 200, criticalSectionEnterTimeoutMs 10000, eventCleanUpAge
     * 604800000 and maxBlobByteSizePerRow 81920.
     */
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(10485760L, 200, 10000, 604800000L, 81920);
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int loadBatchSize;
    public final int maxBlobByteSizePerRow;
    public final long maxStorageSizeInBytes;

    /**
     * Parameter order differs from field declaration order: storage size, batch size, timeout,
     * clean-up age, then blob size. Swapping the two longs or any of the three ints still
     * compiles.
     */
    public EventStoreConfig(long j, int i, int i2, long j2, int i3) {
        this.maxStorageSizeInBytes = j;
        this.loadBatchSize = i;
        this.criticalSectionEnterTimeoutMs = i2;
        this.eventCleanUpAge = j2;
        this.maxBlobByteSizePerRow = i3;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EventStoreConfig)) {
            return false;
        }
        EventStoreConfig eventStoreConfig = (EventStoreConfig) obj;
        long j = eventStoreConfig.maxStorageSizeInBytes;
        // Two configs are equal only when all five fields match. These are the same fields
        // hashCode mixes, so equal configs hash alike.
        if (this.maxStorageSizeInBytes != j || this.loadBatchSize != eventStoreConfig.loadBatchSize || this.criticalSectionEnterTimeoutMs != eventStoreConfig.criticalSectionEnterTimeoutMs || this.eventCleanUpAge != eventStoreConfig.eventCleanUpAge || this.maxBlobByteSizePerRow != eventStoreConfig.maxBlobByteSizePerRow) {
            z = false;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        long j = this.maxStorageSizeInBytes;
        long j2 = this.eventCleanUpAge;
        // Each field is XORed into the running value, which is then multiplied by 1000003. Each
        // long is first folded to an int by XORing its high and low 32 bits.
        int i = ((((((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.loadBatchSize) * 1000003) ^ this.criticalSectionEnterTimeoutMs) * 1000003) ^ ((int) ((j2 >>> 32) ^ j2))) * 1000003) ^ this.maxBlobByteSizePerRow;
        return i;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EventStoreConfig{maxStorageSizeInBytes=");
        sb.append(this.maxStorageSizeInBytes);
        sb.append(", loadBatchSize=");
        sb.append(this.loadBatchSize);
        sb.append(", criticalSectionEnterTimeoutMs=");
        sb.append(this.criticalSectionEnterTimeoutMs);
        sb.append(", eventCleanUpAge=");
        sb.append(this.eventCleanUpAge);
        sb.append(", maxBlobByteSizePerRow=");
        return ZoomHelper.appendIntAndString(sb, this.maxBlobByteSizePerRow, "}");
    }
}
