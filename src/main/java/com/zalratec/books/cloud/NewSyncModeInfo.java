/*
 * Supplies the names used by the newer sync mode: both JSON file names come from passing fixed
 * strings through FileUtils.getStringMD5, and every folder name getter returns null, so callers
 * must handle the missing folders. The sync type only goes to the base class and changes no
 * returned value.
 */
package com.zalratec.books.cloud;

import androidx.annotation.Nullable;

import com.zalratec.books.utils.files.FileUtils;

/**
 * ================================================================
 * Holder for new sync info
 */
public class NewSyncModeInfo extends CloudSyncModeInfo {
    /**
     * Static fields, so each name is computed once when the class loads and all instances share
     * it.
     */
    public static final String DB_JSON_FILE_NAME = FileUtils.getStringMD5("ebooxobjectsjson");
    public static final String READ_PROGRESS_JSON_FILE_NAME = FileUtils.getStringMD5("ebooxprogressjson");

    public NewSyncModeInfo(SyncType syncType) {
        super(syncType);
    }

    @Override
    public String getDBJsonFileName() {
        return DB_JSON_FILE_NAME;
    }

    @Override
    public String getReadProgressJsonFileName() {
        return READ_PROGRESS_JSON_FILE_NAME;
    }

    @Nullable
    @Override
    public String getBookFilesFolderName() {
        return null;
    }

    @Nullable
    @Override
    public String getCoverPreviewsFolderName() {
        return null;
    }

    @Override
    public String getJsonFileExtension() {
        return "";
    }

    @Nullable
    @Override
    public String getJsonSyncFolderName() {
        return null;
    }

}
