/*
 * Maps a file on disk to the ORMLite files table. Each row is identified by its name, extension
 * and location together, and can optionally carry a unique cloud id and a parent FileRecord.
 * getFullFilePath joins the location, name and extension with the platform separator. The last
 * sync status is stored as an int ordinal and converted back to a BookCloudFileStatus on read.
 * BookRecord points to these rows for book files and cover pages.
 */
package com.zalratec.books.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

import com.zalratec.books.gui.fragments.BookCloudFileStatus;

@DatabaseTable(tableName = FileRecord.TABLE_NAME)
public class FileRecord extends SyncDBRecord {

    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_EXISTS = "exists";
    static final String TABLE_NAME = "files";
    /**
     * name, extension and location form one uniqueCombo, so two rows may share a name only if
     * their extension or location differs.
     */
    @DatabaseField(canBeNull = false, columnName = FileRecord.COLUMN_NAME, uniqueCombo = true)
    private String name;
    static final String COLUMN_NAME = "name";
    @DatabaseField(canBeNull = false, columnName = FileRecord.COLUMN_EXTENSION, uniqueCombo = true)
    private String extension;
    static final String COLUMN_EXTENSION = "extension";
    @DatabaseField(canBeNull = false, columnName = FileRecord.COLUMN_LOCATION, uniqueCombo = true)
    private String location;
    @DatabaseField(canBeNull = false, columnName = COLUMN_FILE_SIZE)
    private long size;
    static final String COLUMN_FILE_SIZE = "size";
    /**
     * Holds BookCloudFileStatus.ordinal(); it is 0 until setLastSyncStatus is called, which
     * getLastSyncStatus reads as the first constant.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_LAST_SYNC_STATUS)
    private int lastSyncStatus;
    static final String COLUMN_LAST_SYNC_STATUS = "last_sync_status";
    @DatabaseField(columnName = COLUMN_EXISTS, defaultValue = "true")
    private Boolean exists;
    /**
     * Unique across rows whenever set; the constructor leaves it null.
     */
    @DatabaseField(unique = true, columnName = COLUMN_CLOUD_FILE_ID)
    private String cloudFileId;
    static final String COLUMN_CLOUD_FILE_ID = "cloud_id";
    /**
     * A self-reference to the containing entry. It is auto-created with the child on save and
     * auto-refreshed when the child is loaded.
     */
    @DatabaseField(foreign = true, columnName = FileRecord.COLUMN_PARENT,
            foreignAutoCreate = true, foreignAutoRefresh = true)
    private FileRecord parent;
    static final String COLUMN_PARENT = "parent";

    public FileRecord() {}

    /**
     * Does not set cloudFileId, parent or lastSyncStatus, so a new record starts with no cloud id,
     * no parent and status ordinal 0.
     */
    public FileRecord(String name, String extension, String location, long size, boolean exists) {
        this.name = name;
        this.extension = extension;
        this.location = location;
        this.size = size;
        this.exists = exists;
    }

    public String getCloudFileId() {
        return cloudFileId;
    }

    public Boolean getExists() {
        return exists;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * A separator is added only when location does not already end with one. On a "/" system,
     * "/books" or "/books/" with name "tale" and extension "epub" both give "/books/tale.epub".
     */
    public String getFullFilePath() {
        StringBuilder str = new StringBuilder(location);
        String separator = File.separator;
        str.append(location.endsWith(separator) ? "" : separator);
        return new StringBuilder(str.toString()).append(getName()).append(".").append(getExtension()).toString();
    }

    public Long getId() {
        return id;
    }

    /**
     * Stored as an enum ordinal. Values at or past the number of constants fall back to the first
     * constant, and reordering BookCloudFileStatus changes what stored rows mean.
     */
    public BookCloudFileStatus getLastSyncStatus() {
        BookCloudFileStatus[] values = BookCloudFileStatus.values();
        // For example, with three constants a stored 2 maps to the third constant, while a stored
        // 5 maps to the first.
        if (values.length <= lastSyncStatus) {
            return values[0];
        }
        return BookCloudFileStatus.values()[lastSyncStatus];
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public FileRecord getParent() {
        return parent;
    }

    public long getSize() {
        return size;
    }

    public void setCloudFileId(String cloudFileId) {
        this.cloudFileId = cloudFileId;
    }

    public void setExists(Boolean exists) {
        this.exists = exists;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Only the ordinal is stored; a null status throws NullPointerException.
     */
    public void setLastSyncStatus(BookCloudFileStatus fileExistence) {
        this.lastSyncStatus = fileExistence.ordinal();
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(FileRecord parent) {
        this.parent = parent;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
