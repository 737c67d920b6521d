/*
 * Fixes the cloud naming for the second sync layout, which uses hashed JSON file names, an empty
 * extension and no dedicated folders, so each folder getter returns null.
 */
package com.zalratec.books.cloud.syncmode;

import androidx.annotation.Nullable;

import com.zalratec.books.utils.files.FileUtils;

public class CrossPlatformV2SyncMode extends CloudSyncModeInfo {

    /**
     * Both names are computed once at class initialization by hashing fixed strings, so every
     * instance and caller sees identical names.
     */
    public static final String dbJsonFileName = FileUtils.getStringMD5("ebooxobjectsjson");
    public static final String readProgressJsonFileName = FileUtils.getStringMD5("ebooxprogressjson");

    public CrossPlatformV2SyncMode() {
    }

    public CrossPlatformV2SyncMode(SyncType syncType) {
        super(syncType);
    }

    @Override
    public String getReadProgressJsonFileName() {
        return readProgressJsonFileName;
    }

    @Override
    public String getDBJsonFileName() {
        return dbJsonFileName;
    }

    @Nullable
    @Override
    public Integer getJsonVersion() {
        return null;
    }

    @Override
    public String getJsonFileExtension() {
        return "";
    }

    @Nullable
    @Override
    public String getBookFilesFolderName() {
        // Null here means, per the base contract, that no book folder is created.
        return null;
    }

    @Nullable
    @Override
    public String getCoverPreviewsFolderName() {
        return null;
    }

    @Nullable
    @Override
    public String getJsonSyncFolderName() {
        return null;
    }

}
