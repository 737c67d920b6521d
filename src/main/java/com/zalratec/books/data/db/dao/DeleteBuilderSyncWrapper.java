/*
 * Gives a delete-builder style API on top of an ORMLite `UpdateBuilder`. The caller narrows rows
 * with `where()`, then `delete()` flags the matched rows as deleted and stamps `last_update`,
 * either with the current time or with the supplied `deletionDate`.
 */
package com.zalratec.books.data.db.dao;

import androidx.annotation.NonNull;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.SyncDBRecord;

import java.sql.SQLException;

public class DeleteBuilderSyncWrapper<Entity extends SyncDBRecord, Long>
{
    public UpdateBuilder<Entity, Long> wrappedBuilder;

    public DeleteBuilderSyncWrapper(@NonNull UpdateBuilder<Entity, Long> builder)
    {
        wrappedBuilder = builder;
    }

    /**
     * Conditions must be added through `where()` first; with none, ORMLite's update applies to
     * every row of the table.
     */
    public int delete() throws SQLException
    {
        return wrappedBuilder.updateColumnValue("last_update",
                    System.currentTimeMillis()).
                updateColumnValue("deleted", true).
                update();
    }

    public Where<Entity, Long> where()
    {
        return wrappedBuilder.where();
    }

    public int delete(@NonNull Long deletionDate) throws SQLException
    {
        return wrappedBuilder.updateColumnValue("last_update",
                    deletionDate).
                updateColumnValue("deleted", true).
                update();
    }
}
