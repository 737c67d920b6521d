/*
 * Supplies the fixed names used by the older sync mode: literal base names for the database and
 * read progress JSON files, a .json extension, and named cloud folders for book files, cover
 * previews and JSON data. Each getter returns a constant, whatever the sync type.
 */
package com.zalratec.books.cloud;

/**
 * ================================================================
 * Holder for old sync info
 */
public class OldSyncModeInfo extends CloudSyncModeInfo {

    public OldSyncModeInfo(SyncType syncType) {
        super(syncType);
    }

    @Override
    public String getDBJsonFileName() {
        return "solriRa_DB_";
    }

    @Override
    public String getReadProgressJsonFileName() {
        return "solriRa_read_progress_";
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
    public String getJsonFileExtension() {
        return ".json";
    }

    @Override
    public String getJsonSyncFolderName() {
        return "solrira_db";
    }

}
