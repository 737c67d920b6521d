/*
 * Holds the outcome of a database import: a success flag and two id maps with opposite directions.
 * `fileRecordOldIds` is keyed by the new file id and gives the old id. `oldToNewBookIds` is keyed
 * by the old book id and gives the new id. Both getters return null when no entry exists.
 */
package com.zalratec.books.data.db.exportimport;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

public class DatabaseImportResult
{
    public boolean success = false;
    public LongSparseArray<Long> fileRecordOldIds = new LongSparseArray<>();
    public LongSparseArray<Long> oldToNewBookIds = new LongSparseArray<>();

    public DatabaseImportResult()
    {
    }

    public boolean isSuccess()
    {
        return success;
    }

    @Nullable
    public Long getBookRecordNewIdByOldId(long oldId)
    {
        return oldToNewBookIds.get(oldId);
    }

    @Nullable
    public Long getOldIdByFileRecordId(long fileRecordId)
    {
        return fileRecordOldIds.get(fileRecordId);
    }
}
