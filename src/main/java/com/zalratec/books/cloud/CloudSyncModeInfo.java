package com.zalratec.books.cloud;

import androidx.annotation.Nullable;

/**
 * ================================================================
 * Holder for old and new mode info
 */
public abstract class CloudSyncModeInfo {

    /**
     * Sync mode
     */
    public enum SyncType {
        /**
         * Chosen per instance, independently of old or new naming.
         */
        READ_PROGRESS, FULL_SYNC
    }

    public SyncType syncType;

    public CloudSyncModeInfo(SyncType syncType) {
        this.syncType = syncType;
    }

    public SyncType getSyncType() {
        return syncType;
    }

    /**
     * @return Json file name (without extension) that stores DB objects.
     */
    public abstract String getDBJsonFileName();

    /**
     * @return Json file name (without extension) that stores read progress.
     */
    public abstract String getReadProgressJsonFileName();

    /**
     * May return null, as the new mode always does; check before building paths.
     */
    @Nullable
    public abstract String getBookFilesFolderName();

    @Nullable
    public abstract String getCoverPreviewsFolderName();

    /**
     * Appended directly to the json file names, so any dot is part of it.
     */
    public abstract String getJsonFileExtension();

    /**
     * @return Sync folder in the cloud specifically for json files
     */
    @Nullable
    public abstract String getJsonSyncFolderName();

}
