/*
 * Makes soft deletes of file records also blank `location` and set `exists` to false. This holds
 * both for id-based deletes and for builder-based deletes, because `deleteBuilder` returns the
 * file-specific builder wrapper.
 */
package com.zalratec.books.data.db.dao;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalratec.books.data.db.FileRecord;

import java.sql.SQLException;

public class FileDaoSyncWrapper extends DaoSyncWrapper<FileRecord>
{
    /**
     * Returning the subclass keeps builder deletes setting the same four columns as `deleteById`.
     */
    @Override
    public DeleteBuilderSyncWrapper<FileRecord, Long> deleteBuilder()
    {
        return new FileDeleteBuilderSyncWrapper(dao.updateBuilder());
    }

    public FileDaoSyncWrapper(@NonNull Dao<FileRecord, Long> dao)
    {
        super(dao);
    }

    @Override
    public int deleteById(@NonNull Long id) throws SQLException
    {
        final UpdateBuilder<FileRecord, Long> updateBuilder = dao.updateBuilder();

        // The id condition and the four column values all go into one UPDATE statement.
        updateBuilder.where().idEq(id);
        updateBuilder.updateColumnValue("last_update",
                System.currentTimeMillis());
        updateBuilder.updateColumnValue("deleted", true);
        updateBuilder.updateColumnValue("location", "");
        updateBuilder.updateColumnValue("exists", false);

        return updateBuilder.update();
    }
}
