package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.SyncDBRecord;

import java.sql.SQLException;
import java.util.UUID;

/**
 * DAO for synchronized records. Mode 0 handles book records; other modes keep the base behavior
 * and use their own soft delete.
 */
public final class BookRecordDao extends AdviceHolder {
    /**
     * Selects the behavior: 0 handles book records in softDelete and insert, 1 only swaps the
     * query builder, and any other value keeps the base insert and query builder.
     */
    public final int mode;

    public BookRecordDao(Dao dao, int mode) {
        super(dao, 24);
        this.mode = mode;
    }

    @Override
    public final int softDelete(Long recordId) throws SQLException {
        // Both branches stamp last_update with the current time and set deleted. Mode 0 also
        // clears mark_as_deleted; other modes blank location and set exists to false.
        switch (mode) {
            case 0: {
                final UpdateBuilder updateBuilder = ((Dao) dao).updateBuilder();
                Where where = updateBuilder.where();
                where.idEq(recordId);

                updateBuilder.updateColumnValue("last_update", System.currentTimeMillis());
                updateBuilder.updateColumnValue("deleted", true);
                updateBuilder.updateColumnValue("mark_as_deleted", false);

                // Returns the number of rows ORMLite updated, so 0 means no row had that id.
                return updateBuilder.update();
            }
            default: {
                final UpdateBuilder updateBuilder = ((Dao) dao).updateBuilder();
                Where where = updateBuilder.where();
                where.idEq(recordId);

                updateBuilder.updateColumnValue("last_update", System.currentTimeMillis());
                updateBuilder.updateColumnValue("deleted", true);
                updateBuilder.updateColumnValue("location", "");
                updateBuilder.updateColumnValue("exists", false);

                return updateBuilder.update();
            }
        }
    }

    @Override
    public UpdateQuery newQueryBuilder() {
        switch (mode) {
            case 1:
                return new MarkBookDeletedUpdate(((Dao) dao).updateBuilder());
            default:
                // Every mode except 1 uses the base builder, including mode 0.
                return super.newQueryBuilder();
        }
    }

    /**
     * Marks the record as deleted by setting the appropriate flags in the table's row.
     *
     * @param id ID of the record to mark as deleted.
     * @param lastUpdate The last update time to store.
     */
    public int markDeleted(final Long id, Long lastUpdate) throws SQLException {
        // Unlike softDelete, the caller supplies last_update. This method also clears
        // has_full_sized_cover, and it ignores mode.
        final UpdateBuilder updateBuilder = ((Dao) dao).updateBuilder();
        Where where = updateBuilder.where();
        where.idEq(id);

        updateBuilder.updateColumnValue("last_update", lastUpdate);
        updateBuilder.updateColumnValue("deleted", true);
        updateBuilder.updateColumnValue("mark_as_deleted", false);
        updateBuilder.updateColumnValue("has_full_sized_cover", false);

        return updateBuilder.update();
    }

    /**
     * Inserts a book entry and sets creation time, last update time and a new UUID on it and on its file records.
     *
     * @param record The book record to insert.
     */
    public int insertRecord(final BookRecord record) throws SQLException {
        // One timestamp is shared, so the book and both file records get identical creation and
        // update times. Each record gets its own random UUID.
        final long time = System.currentTimeMillis();
        record.setCreationDate(time);
        record.setLastUpdate(time);
        record.setUuid(UUID.randomUUID().toString());
        SyncDBRecord file = record.getFile();
        if (file != null) {
            file.setCreationDate(time);
            file.setLastUpdate(time);
            file.setUuid(UUID.randomUUID().toString());
        }
        // The same variable is reused for the cover page file. A null file or cover is skipped.
        file = record.getCoverPageFile();
        if (file != null) {
            file.setCreationDate(time);
            file.setLastUpdate(time);
            file.setUuid(UUID.randomUUID().toString());
        }

        return ((Dao) dao).create(record);
    }

    @Override
    public int insert(final SyncDBRecord record) throws SQLException {
        switch (mode) {
            case 0:
                // In mode 0 the record must be a BookRecord, or the cast throws
                // ClassCastException.
                return insertRecord((BookRecord) record);
            default:
                return super.insert(record);
        }
    }
}
