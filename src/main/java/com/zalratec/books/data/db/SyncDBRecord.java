/*
 * Holds the columns that synchronised entities share: uuid, deletion flag, creation time and last
 * update, behind accessors that subclasses can override. The column names are public constants, so
 * raw-query code such as DbRowMapper can find columns without repeating the literals.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;

public class SyncDBRecord extends BaseRecord {

    public static final String COLUMN_CREATION_DATE = "creation_date";

    public static final String COLUMN_DELETED = "deleted";

    public static final String COLUMN_LAST_UPDATE = "last_update";

    public static final String COLUMN_UUID = "uuid";


    /**
     * Private, so subclasses reach it only through getLastUpdate and setLastUpdate, which
     * ShelfRecord overrides to merge in its own action date.
     */
    @DatabaseField(columnName = COLUMN_LAST_UPDATE, defaultValue = "0")
    private Long lastUpdate;

    @DatabaseField(columnName = COLUMN_UUID)
    protected String uuid;

    @DatabaseField(columnName = COLUMN_DELETED, defaultValue = "false")
    protected Boolean deleted = Boolean.FALSE;

    @DatabaseField(columnName = COLUMN_CREATION_DATE, defaultValue = "0")
    protected Long creationDate;


    public Long getCreationDate() {
        return creationDate;
    }

    public Boolean getDeleted() {
        return this.deleted;
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCreationDate(Long currentDate) {
        creationDate = currentDate;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
