package unnamed;

import java.util.List;

public final class CacheEntry extends RectBase {
    public RectBounds model;
    public boolean enabled;
    public boolean ready;
    public boolean pinned;
    public boolean dirty;
    public byte[] data;
    public List items;
    public String key;
    public int count;
    public int status, version;


    public long startTime, endTime, expiry;
    public long timestamp;

    /**
     * Two entries are equal when their keys are equal.
     * The other object must not be null and must be a CacheEntry.
     *
     * @param other the passed object instance
     * @return whether the keys are equal.
     */
    @Override
    public final boolean equals(final Object other) {
        // Null and non-CacheEntry arguments return false instead of throwing.
        if (other == null) return false;
        if (!(other instanceof CacheEntry)) return false;
        // Equality uses key alone. this.key must be non-null, or this throws NullPointerException.
        return this.key.equals(((CacheEntry) other).key);
    }

    @Override
    public final int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
