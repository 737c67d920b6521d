package com.zalratec.books.interactors.dataimport;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.zalratec.books.data.db.FileRecord;

/**
 * The data parser after importing user data generates this object and returns it to be processed
 * later by the UserDataImporter which will contact the exported app to gather the files
 */
public class UserDataImportResult {
    /**
     * Keyed by the file record id that is later sent to the old app as "file_record_id". Final, so
     * callers fill it in place.
     */
    public final LongSparseArray<FileRecord> missingFilesOldIdMap = new LongSparseArray<>();
    /**
     * Stays false unless the parser sets it explicitly.
     */
    public boolean success = false;

    @NonNull
    public LongSparseArray<FileRecord> getMissingFilesOldIdMap() {
        return missingFilesOldIdMap;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
