/*
 * Counts books as a Callable whose result is a boxed long. call() gets a WHERE clause from the
 * repository's query builder and appends it to a COUNT query. It runs that raw query through the
 * DAO held by the storage holder's ORMLite helper. An unavailable holder, a null helper, a null
 * DAO holder or a SQLException each yield 0 instead of failing.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.zalratec.books.data.db.BookQueries;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ORMLiteHelperCommon;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public final class BookCountTask implements Callable {
    public final BookRepository database;
    /**
     * Always false, because the only constructor sets it that way; it is passed as the second
     * argument of buildWhereClause.
     */
    public final boolean archivedFlag;
    public final boolean includeDeleted;

    @Override
    public final Object call() {
        long count;
        boolean archived = this.archivedFlag;
        boolean withDeleted = this.includeDeleted;
        BookQueries queries = database.worker;
        Holder holder = queries.storage;
        if (holder.isAvailable()) {
            try {
                StringBuilder sb = new StringBuilder("SELECT COUNT(b.id) FROM books AS b ");
                String buildWhereClause = queries.buildWhereClause(null, archived, null, withDeleted);
                // A null or empty clause leaves the bare query, which counts all rows of books.
                if (buildWhereClause != null && buildWhereClause.length() != 0) {
                    sb.append(buildWhereClause);
                }
                ORMLiteHelperCommon ormHelper = (ORMLiteHelper) holder.helper;
                if (ormHelper != null) {
                    AdapterHolder bookRecordHelper = ormHelper.getBookRecordHelper();
                    if (bookRecordHelper != null) {
                        count = ((Dao) bookRecordHelper.target).queryRawValue(sb.toString(), new String[0]);
                    } else {
                        count = 0;
                    }
                } else {
                    count = 0;
                }
            } catch (SQLException e) {
                count = 0;
            }
        } else {
            count = 0;
        }
        // Release runs after the query or after any fallback to 0, including when the holder was
        // unavailable.
        holder.release();
        return count;
    }

    public BookCountTask(BookRepository bookRepository, boolean includeDeleted) {
        this.database = bookRepository;
        this.archivedFlag = false;
        this.includeDeleted = includeDeleted;
    }
}
