package com.zalratec.books.data.db.synchronization.dto;

/**
 * Fields that every synchronised entity carries in the sync JSON: identity, dates and the deleted
 * flag.
 */
public class BaseSyncDto {
    private String uuid;
    private Long creationDate;
    private Long lastUpdate;
    private boolean deleted;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * A null flag, as entities may hold, counts as not deleted.
     */
    public void setDeleted(Boolean deleted) {
        this.deleted = Boolean.TRUE.equals(deleted);
    }
}
