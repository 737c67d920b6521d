/*
 * Wraps an ORMLite `Dao` keyed by `Long` ids so that every write keeps the sync bookkeeping
 * columns current. `create` stamps creation date, last update and a random UUID. `update`
 * refreshes last update. Deletes are soft: they are UPDATEs that set `deleted` and `last_update`
 * instead of removing rows. Read methods pass straight through to the DAO. Subclasses override
 * `deleteById` (and `create`) to touch extra columns. `delete(Entity)` and the builders returned
 * by `deleteBuilder` and `updateBuilder` route through this same bookkeeping.
 */
package com.zalratec.books.data.db.dao;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalratec.books.data.db.SyncDBRecord;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class DaoSyncWrapper<Entity extends SyncDBRecord>
{
    /**
     * Public, so subclasses and callers can reach the raw DAO; writes made directly through it
     * skip all the stamping done here.
     */
    public Dao<Entity, Long> dao;

    public DaoSyncWrapper(@NonNull Dao<Entity, Long> daoSync)
    {
        this.dao = daoSync;
    }

    /**
     * Runs the callable in ORMLite batch mode and returns its result; writes inside it should
     * still go through this wrapper to be stamped.
     */
    public <CT> CT callBatchTasks(@NonNull Callable<CT> callable) throws Exception
    {
        return dao.callBatchTasks(callable);
    }

    public long countOf(PreparedQuery<Entity> preparedQuery) throws SQLException
    {
        return dao.countOf(preparedQuery);
    }

    /**
     * Overwrites any creation date, last update or UUID already on the record, so these values
     * cannot be carried over through this path.
     */
    public int create(@NonNull Entity SyncDbRecord) throws SQLException
    {
        final long currentTime = System.currentTimeMillis();

        SyncDbRecord.setCreationDate(currentTime);
        SyncDbRecord.setLastUpdate(currentTime);
        SyncDbRecord.setUuid(UUID.randomUUID().toString());

        return dao.create(SyncDbRecord);
    }

    /**
     * Goes through `deleteById` by record id so that a subclass override (book or file columns)
     * applies here too.
     */
    public int delete(@NonNull Entity data) throws SQLException
    {
        return deleteById(data.getRecordId());
    }

    /**
     * Built on an update builder, so rows matched by its `where()` are flagged as deleted, not
     * removed.
     */
    public DeleteBuilderSyncWrapper<Entity, Long> deleteBuilder()
    {
        return new DeleteBuilderSyncWrapper<>(dao.updateBuilder());
    }

    /**
     * The base version sets only the two bookkeeping columns; the id condition keeps the UPDATE to
     * a single row.
     */
    public int deleteById(@NonNull Long id) throws SQLException
    {
        final UpdateBuilder<Entity, Long> updateBuilder = dao.updateBuilder();

        updateBuilder.updateColumnValue("last_update",
                System.currentTimeMillis()).
                updateColumnValue("deleted", true).
                where().idEq(id);

        return updateBuilder.update();
    }

    public QueryBuilder<Entity, Long> queryBuilder()
    {
        return dao.queryBuilder();
    }

    public List<Entity> queryForAll() throws SQLException
    {
        return dao.queryForAll();
    }

    public List<Entity> queryForEq(@NonNull String fieldName, @NonNull Object value) throws SQLException
    {
        return dao.queryForEq(fieldName, value);
    }

    public List<Entity> queryForFieldValues(@NonNull Map<String, Object> fieldValues) throws SQLException
    {
        return dao.queryForFieldValues(fieldValues);
    }

    public Entity queryForId(@NonNull Long id) throws SQLException
    {
        return dao.queryForId(id);
    }

    /**
     * The method's own type parameter `Entity` shadows the class one, so the mapper may produce
     * any result type, not just the record type.
     */
    public <Entity> GenericRawResults<Entity> queryRaw(String query,
                                                       DatabaseResultsMapper<Entity> mapper,
                                                       String... arguments) throws SQLException
    {
        return dao.queryRaw(query, mapper, arguments);
    }

    public long queryRawValue(String query, String... arguments) throws SQLException
    {
        return dao.queryRawValue(query, arguments);
    }

    /**
     * Clears the deleted flag and restarts the creation date at now; `update` then sets
     * `last_update` and writes the whole instance by id.
     */
    public int restore(@NonNull Entity instance) throws SQLException
    {
        instance.setDeleted(false);
        instance.setCreationDate(System.currentTimeMillis());

        return update(instance);
    }

    public int update(@NonNull Entity data) throws SQLException
    {
        data.setLastUpdate(System.currentTimeMillis());

        return dao.update(data);
    }

    public UpdateBuilderSyncWrapper<Entity, Long> updateBuilder()
    {
        return new UpdateBuilderSyncWrapper<>(dao.updateBuilder());
    }

    /**
     * One timestamp is shared by the whole batch, each record gets its own UPDATE, and the per-row
     * counts are summed. An empty collection returns 0 without touching the database.
     */
    public int update(@NonNull Collection<Entity> dataCollection) throws SQLException
    {
        int updatedCount = 0;

        final long currentTime = System.currentTimeMillis();

        for (Entity data: dataCollection)
        {
            data.setLastUpdate(currentTime);

            updatedCount += dao.update(data);
        }

        return updatedCount;
    }

    /**
     * Unlike the collection `update`, the clock is read inside the loop, so records in one batch
     * may get slightly different timestamps. All records are then inserted with a single
     * `dao.create` call.
     */
    public int create(@NonNull Collection<Entity> SyncDbRecords) throws SQLException
    {
        for (Entity data: SyncDbRecords)
        {
            final long currentTime = System.currentTimeMillis();

            data.setCreationDate(currentTime);
            data.setLastUpdate(currentTime);
            data.setUuid(UUID.randomUUID().toString());
        }

        return dao.create(SyncDbRecords);
    }
}
