/*
 * Performs one shelf database operation chosen by kind. Kind 0 creates a shelf named by the
 * payload string, with value as its shelf type. Any other kind builds a new ShelfRecord from the
 * payload, sets value as its sort type and updates it through the ORMLite helper. Every field is
 * fixed at construction, so each instance does exactly one job.
 */
package unnamed;

import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfRecord;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Basic callables for {@link ShelfDataSource}.
 */
public final class ShelfCallable implements Callable {

    /** The aim of the callable. */
    public final int kind;

    /** The underlying data source. */
    public final ShelfDataSource owner;
    /**
     * Must be a String for kind 0 and a ShelfRecord for any other kind; a mismatch fails with
     * ClassCastException inside call.
     */
    public final Serializable payload;

    /** The integer argument of the operation. */
    public final int value;

    public ShelfCallable(ShelfDataSource owner, Serializable payload, int value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.value = value;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                final ShelfStorage dbHelper = owner.storage;
                final ShelfRecord shelfRecord = new ShelfRecord();
                shelfRecord.setName((String) this.payload);
                shelfRecord.setShelfType(this.value);
                return dbHelper.createShelf(shelfRecord);
            }
            default: {
                final ShelfRecord shelfRecord = (ShelfRecord) this.payload;
                final int sortingType = this.value;
                final Holder dbHelper = owner.storage;
                // The update runs only if acquire succeeds, and the finally block releases after
                // both success and SQLException. If acquire fails or the SQL call throws, call
                // returns 0.
                if (dbHelper.acquire()) {
                    try {
                        // The sort type is set on a new record built from the payload, not on the
                        // payload itself.
                        final ShelfRecord newShelfRecord = new ShelfRecord(shelfRecord);
                        newShelfRecord.setSortType(sortingType);
                        return ((ORMLiteHelper) dbHelper.helper).getShelfRecordIdHelper().updateShelf(newShelfRecord);
                    } catch (SQLException e) {
                    } finally {
                        dbHelper.release();
                    }
                }
                return 0;
            }
        }
    }
}
