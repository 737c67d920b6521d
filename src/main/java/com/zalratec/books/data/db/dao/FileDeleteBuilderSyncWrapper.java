/*
 * Extends the delete-builder wrapper for file records so both delete variants also set `location`
 * to an empty string and `exists` to false, matching `FileDaoSyncWrapper.deleteById`.
 */
package com.zalratec.books.data.db.dao;

import androidx.annotation.NonNull;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalratec.books.data.db.FileRecord;

import java.sql.SQLException;

public class FileDeleteBuilderSyncWrapper extends DeleteBuilderSyncWrapper<FileRecord, Long>
{
    public FileDeleteBuilderSyncWrapper(@NonNull UpdateBuilder<FileRecord, Long> builder)
    {
        super(builder);
    }

    /**
     * Must set the same columns as FileDaoSyncWrapper.deleteById, as must delete(Long) below.
     */
    @Override
    public int delete() throws SQLException
    {

        return wrappedBuilder.updateColumnValue("last_update",
                    System.currentTimeMillis()).
                updateColumnValue("deleted", true).
                updateColumnValue("location", "").
                updateColumnValue("exists", false).
                update();
    }

    /**
     * The two file columns are queued on the shared builder first. `super.delete` then adds
     * `last_update` and `deleted` and runs the update, so all four columns are written in one
     * statement.
     */
    @Override
    public int delete(@NonNull Long deletionDate) throws SQLException
    {
        wrappedBuilder.updateColumnValue("location", "").
                updateColumnValue("exists", false);
        return super.delete(deletionDate);
    }
}
