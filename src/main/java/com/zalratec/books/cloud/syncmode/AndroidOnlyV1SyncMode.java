/*
 * Fixes the cloud naming for the first sync layout: JSON files with a .json extension and readable
 * name prefixes, plus named folders for book files, cover previews and the JSON database.
 */
package com.zalratec.books.cloud.syncmode;

import androidx.annotation.Nullable;

public class AndroidOnlyV1SyncMode extends CloudSyncModeInfo {

    public AndroidOnlyV1SyncMode() {
    }

    public AndroidOnlyV1SyncMode(SyncType syncType) {
        super(syncType);
    }

    @Override
    public String getReadProgressJsonFileName() {
        return "solriRa_read_progress_";
    }

    @Override
    public String getDBJsonFileName() {
        return "solriRa_DB_";
    }

    @Nullable
    @Override
    public Integer getJsonVersion() {
        // No JSON version is stored in this layout.
        return null;
    }

    @Override
    public String getJsonFileExtension() {
        return ".json";
    }

    @Override
    public String getBookFilesFolderName() {
        return "solriRa";
    }

    @Override
    public String getCoverPreviewsFolderName() {
        return "book_cover_previews";
    }

    @Override
    public String getJsonSyncFolderName() {
        return "solrira_db";
    }

}
