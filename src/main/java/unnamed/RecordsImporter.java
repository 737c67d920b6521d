package unnamed;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.j256.ormlite.dao.Dao;
import com.zalratec.books.data.db.BaseRecord;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * Inserts records of one table as they are (uuid and dates kept); the database gives each a new
 * id. Returns the inserted records keyed by their old ids. A record that fails to insert is left
 * out.
 */
public final class RecordsImporter<T extends BaseRecord> {
    public final ORMLiteHelper dbHelper;
    public final Class<T> recordClass;

    public RecordsImporter(@NonNull ORMLiteHelper dbHelper, @NonNull Class<T> recordClass) {
        this.dbHelper = dbHelper;
        this.recordClass = recordClass;
    }

    @NonNull
    public LongSparseArray<T> importRecords(@NonNull List<T> records) {
        final LongSparseArray<T> oldToNew = new LongSparseArray<>();
        try {
            final Dao<T, Long> dao = dbHelper.getDao(recordClass);
            for (T record : records) {
                if (record == null) {
                    continue;
                }
                final long oldId = record.getRecordId();
                try {
                    if (dao.create(record) == 1) {
                        oldToNew.put(oldId, record);
                    }
                } catch (SQLException e) {
                }
            }
        } catch (SQLException e) {
        }
        return oldToNew;
    }
}
