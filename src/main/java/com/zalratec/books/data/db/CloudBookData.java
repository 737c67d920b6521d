/*
 * Maps one row of the cloud_book_data table through ORMLite annotations, pairing a cloud file
 * identifier with an integer sync state; the row id is inherited from DBRecord and exposed by
 * getId.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cloud_book_data")
public class CloudBookData extends DBRecord {

    /**
     * Declared not null and unique, so the database rejects a null cloud id or a second row with
     * the same cloud id.
     */
    @DatabaseField(columnName = "cloud_id", canBeNull = false, unique = true)
    private String cloudFileId;

    @DatabaseField(defaultValue = "0", columnName = "sync_state")
    private int syncState;

    /**
     * ORMLite needs a no-argument constructor to build objects from queried rows.
     */
    public CloudBookData() {
    }

    public CloudBookData(String cloudFileId, int syncState) {
        this.cloudFileId = cloudFileId;
        this.syncState = syncState;
    }

    public void setCloudFileId(String cloudFileId) {
        this.cloudFileId = cloudFileId;
    }

    public Long getId() {
        return id;
    }

    public String getCloudFileId() {
        return cloudFileId;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }
}
