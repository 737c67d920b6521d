/*
 * Adapts the generic sync DAO wrapper to book rows, so that soft deletes also reset
 * `mark_as_deleted` and creation also stamps the book's attached file records. Both `deleteById`
 * variants build one UPDATE that keeps the row and sets `deleted`. `create` gives the book, its
 * file record and its cover page file record one shared timestamp, each with its own random UUID.
 * It then calls `dao.create` with the book alone.
 */
package com.zalratec.books.data.db.dao;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.SyncDBRecord;

import java.sql.SQLException;
import java.util.UUID;

public class BookDaoSyncWrapper extends DaoSyncWrapper<BookRecord>
{

    public BookDaoSyncWrapper(@NonNull Dao<BookRecord, Long> dao)
    {
        super(dao);
    }

    /**
     * Soft delete: the row stays, `last_update` becomes the current time, `deleted` is set and
     * `mark_as_deleted` is cleared. The result is ORMLite's count of updated rows, so it is 0 when
     * no row has this id.
     */
    @Override
    public int deleteById(@NonNull Long id) throws SQLException
    {
        final UpdateBuilder<BookRecord, Long> updateBuilder = dao.updateBuilder();

        updateBuilder.where().idEq(id);
        updateBuilder.updateColumnValue("last_update",
                System.currentTimeMillis());
        updateBuilder.updateColumnValue("deleted", true);
        updateBuilder.updateColumnValue("mark_as_deleted",
                false);

        return updateBuilder.update();
    }

    @Override
    public int create(@NonNull BookRecord BookRecord) throws SQLException
    {
        // A single clock reading makes creation date and last update equal on the book and on both
        // attached file records.
        final long currentTime = System.currentTimeMillis();

        BookRecord.setCreationDate(currentTime);
        BookRecord.setLastUpdate(currentTime);
        BookRecord.setUuid(UUID.randomUUID().toString());

        final SyncDBRecord fileRecord = BookRecord.getFile();

        if(fileRecord != null)
        {
            fileRecord.setCreationDate(currentTime);
            fileRecord.setLastUpdate(currentTime);
            fileRecord.setUuid(UUID.randomUUID().toString());
        }

        final SyncDBRecord coverPageFileRecord = BookRecord.getCoverPageFile();

        if(coverPageFileRecord != null)
        {
            coverPageFileRecord.setCreationDate(currentTime);
            coverPageFileRecord.setLastUpdate(currentTime);
            coverPageFileRecord.setUuid(UUID.randomUUID().toString());
        }

        return dao.create(BookRecord);
    }

    /**
     * Overload that is not in the base class: the caller supplies the `last_update` value instead
     * of "now". It also clears `has_full_sized_cover`, which the one-argument `deleteById` leaves
     * untouched.
     */
    public int deleteById(@NonNull Long id, @NonNull Long lastUpdate) throws SQLException
    {
        final UpdateBuilder<BookRecord, Long> updateBuilder = dao.updateBuilder();

        updateBuilder.where().idEq(id);
        updateBuilder.updateColumnValue("last_update", lastUpdate);
        updateBuilder.updateColumnValue("deleted", true);
        updateBuilder.updateColumnValue("mark_as_deleted", false);
        updateBuilder.updateColumnValue("has_full_sized_cover", false);

        return updateBuilder.update();
    }
}
