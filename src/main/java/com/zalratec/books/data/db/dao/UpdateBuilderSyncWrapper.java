/*
 * Wraps an ORMLite `UpdateBuilder` so every builder-based update also stamps `last_update`.
 * `updateColumnValue` calls accumulate column values in the wrapped builder and return this
 * wrapper for chaining. `where()` exposes the builder's conditions, and `update()` adds the
 * timestamp and executes.
 */
package com.zalratec.books.data.db.dao;

import androidx.annotation.NonNull;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.SyncDBRecord;

import java.sql.SQLException;

public class UpdateBuilderSyncWrapper<Entity extends SyncDBRecord, Long>
{
    public UpdateBuilder<Entity, Long> wrappedBuilder;

    public UpdateBuilderSyncWrapper(@NonNull UpdateBuilder<Entity, Long> builder)
    {
        this.wrappedBuilder = builder;
    }

    /**
     * The timestamp is taken when `update()` runs, not when the builder was created; without a
     * `where()` condition every row is updated.
     */
    public int update() throws SQLException
    {
        return (wrappedBuilder = wrappedBuilder.
                updateColumnValue("last_update",
                        System.currentTimeMillis())).
                update();
    }

    /**
     * Returns this wrapper rather than the raw builder, so chained calls keep the stamping in
     * `update()`.
     */
    public UpdateBuilderSyncWrapper<Entity, Long> updateColumnValue(String columnName,
                                                                    Object newValue)
            throws SQLException
    {
        wrappedBuilder = wrappedBuilder.updateColumnValue(columnName, newValue);

        return this;
    }

    public Where<Entity, Long> where()
    {
        return wrappedBuilder.where();
    }
}
