/*
 * Immutable sync record for one item, checked on construction and changed only by building copies.
 * The with methods keep every other field and pass through the same constructor checks.
 */
package unnamed;

public final class SyncStatus {
    public final long createdTime;
    public final Boolean deleted;
    public final String key;
    public final String label;
    public final long lastSyncTime;
    public final long modifiedTime;
    public final Long parentId;
    public final long position;
    public final Long rootId;
    public final long size;
    public final Long version;

    public SyncStatus(String key, String label, long createdTime, long modifiedTime, long lastSyncTime, long position, long size, Long parentId, Long rootId, Long version, Boolean deleted) {
        // Key and label must be non-empty and the three times and size non-negative. Position and
        // the nullable fields are not checked, so a negative position is accepted.
        Big5Decoder2.checkNotEmpty(key);
        Big5Decoder2.checkNotEmpty(label);
        Big5Decoder2.checkArgument(createdTime >= 0);
        Big5Decoder2.checkArgument(modifiedTime >= 0);
        Big5Decoder2.checkArgument(lastSyncTime >= 0);
        Big5Decoder2.checkArgument(size >= 0);
        this.key = key;
        this.label = label;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.lastSyncTime = lastSyncTime;
        this.position = position;
        this.size = size;
        this.parentId = parentId;
        this.rootId = rootId;
        this.version = version;
        this.deleted = deleted;
    }

    public final SyncStatus withPosition(long position) {
        return new SyncStatus(this.key, this.label, this.createdTime, this.modifiedTime, this.lastSyncTime, position, this.size, this.parentId, this.rootId, this.version, this.deleted);
    }

    public final SyncStatus withIds(Long rootId, Long version, Boolean deleted) {
        // A false deleted flag is stored as null, so this method only yields true or null.
        // Example: withIds(1, 2, false) gives a deleted value of null.
        return new SyncStatus(this.key, this.label, this.createdTime, this.modifiedTime, this.lastSyncTime, this.position, this.size, this.parentId, rootId, version, (deleted != null && !deleted.booleanValue()) ? null : deleted);
    }

    /**
     * Shorthand with zero times and size and no ids or deleted flag, where the zeros pass the
     * non-negative checks.
     */
    public SyncStatus(String key, String label, long position) {
        this(key, label, 0L, 0L, 0L, position, 0L, null, null, null, null);
    }
}
