package com.zalratec.books.cloud.syncmode;

import androidx.annotation.Nullable;

/**
 * Describes where, and under which names, a sync mode stores its data. Subclasses fix the names;
 * syncType selects the kind of sync.
 */
public abstract class CloudSyncModeInfo {

    /**
     * Name of the cloud file property that carries the timestamp.
     */
    public static String PROPERTY_TIMESTAMP_NAME = "updatedDate";

    public enum SyncType {
        READ_PROGRESS,
        FULL_SYNC
    }

    public SyncType syncType;

    public abstract String getReadProgressJsonFileName();

    public abstract String getDBJsonFileName();

    /**
     * Returns JSON version name for this Sync model, or null if no version needs to be stored.
     */
    @Nullable
    public abstract Integer getJsonVersion();

    /**
     * Returns JSON file extension name (with dot) for this Sync model.
     */
    public abstract String getJsonFileExtension();

    /**
     * Returns BooksFiles folder name for this Sync model, or null if no folder with book supposed to be created.
     */
    @Nullable
    public abstract String getBookFilesFolderName();

    /**
     * Returns CoverPreviews folder name for this Sync model, or null if no folder with book supposed to be created.
     */
    @Nullable
    public abstract String getCoverPreviewsFolderName();

    /**
     * Returns JSON Sync folder name for this Sync model, or null if it doesn't support such a folder.
     */
    @Nullable
    public abstract String getJsonSyncFolderName();

    /**
     * Leaves syncType null until setSyncType is called.
     */
    public CloudSyncModeInfo() {
    }

    public CloudSyncModeInfo(SyncType syncType) {
        this.syncType = syncType;

    }

    public SyncType getSyncType() {
        return syncType;
    }

    public void setSyncType(SyncType syncType) {
        this.syncType = syncType;
    }

    @Override
    public String toString() {
        // Uses the subclass's simple name so that logs show which mode is active.
        return "CloudSyncModeInfo[ "
                + "SyncMode = " + getClass().getSimpleName() + ", "
                + "SyncType = " + syncType
                + "]";
    }

}
