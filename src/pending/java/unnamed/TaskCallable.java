/*
 * Runs one of four background lookups, chosen by mode at construction, and returns its result from
 * call(). Mode 0 loads non-deleted favorite URL rows, newest first, from a FavoriteUrlStorage.
 * Mode 1 turns each stored book record into a BookInfo and keeps it only when it lies in the books
 * directory. Mode 2 counts shelf links joined to shelf records matching a hidden, not-deleted
 * filter. Any other mode returns the synchronization status. The target's runtime type must match
 * the mode, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.BookStore;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.mvp.presenters.SynchronizationPresenter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {
    /**
     * Fixed at construction; every value other than 0, 1 or 2 takes the default branch.
     */
    public final int mode;
    /**
     * Its required type follows mode: FavoriteUrlStorage, AppComponents, KeyUtils, or
     * SynchronizationPresenter for any other value.
     */
    public final Object target;

    public TaskCallable(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final Object call() {
        final int i = mode;
        switch (i) {
            case 0:// favorite urls extraction
                final FavoriteUrlStorage storage = (FavoriteUrlStorage) target;
                Intrinsics.checkParameterIsNotNull(storage, "this$0");
                List list = null;
                // When storage is not ready, or the query throws SQLException, the result wraps a
                // null list rather than an empty one, so callers must handle null.
                if (storage.isReady()) {
                    try {
                        ORMLiteHelper helper = (ORMLiteHelper) storage.helper;
                        DaoWrapper favoriteUrlDao = helper.getFavoriteUrlDao();
                        Intrinsics.checkExpressionValueIsNotNull(favoriteUrlDao, "getDaoFavoriteUrl(...)");
                        QueryBuilder queryBuilder = ((Dao) favoriteUrlDao.target).queryBuilder();
                        queryBuilder.where().not().eq("deleted", Boolean.TRUE);
                        // false means descending, so the newest creation_date comes first.
                        queryBuilder.orderBy("creation_date", false);
                        list = queryBuilder.query();
                    }
                    catch (SQLException ex) {
                        list = null;
                    }
                }
                // Runs whether or not the storage was ready, and also after a caught SQLException.
                storage.release();
                return new ShelfRecordResult(list);
            case 1://book records extraction
                final AppComponents appComponents = (AppComponents) target;
                final BookLibrary library = appComponents.settings;
                // get books from DB
                final BookStore store = library.bookStore;
                List<BookRecord> bookRecords;
                // Reads under the store's monitor, so the worker query cannot overlap other code
                // that locks the same store.
                synchronized(store) {
                    bookRecords = store.worker.getBookRecords(0, 0, null, null, true, null, true);
                }
                // for each bookRecord
                final List<BookInfo> bookInfos = new ArrayList<BookInfo>();
                // A null result from the worker gives an empty list, never null.
                if (bookRecords != null) {
                    for (final BookRecord record : bookRecords) {
                        // create appropriate bookInfo
                        final BookInfo bookInfo = library.buildBookInfo(record);
                        // and if in books directory
                        if (KeyUtils.isInBooksDirectory(appComponents.context, bookInfo)) {
                            // save to list.
                            bookInfos.add(bookInfo);
                        }
                    }
                }
                return bookInfos;
            case 2://shelf items count
                final KeyUtils keyUtils = (KeyUtils) target;
                final Context applicationContext = (Context) keyUtils.primary;
                final HelperRefCounter helperRefCounter = (HelperRefCounter) keyUtils.secondary;
                // acquire may return null; then no query runs, the count stays 0, and release
                // below still runs.
                final ORMLiteHelper dbHelper = helperRefCounter.acquire(applicationContext);
                long countOf = 0;
                if (dbHelper != null) {
                    try {
                        // create query builder
                        QueryBuilder builder = dbHelper.getShelfBookLinkDao().queryBuilder();
                        // create 1st joined query builder
                        QueryBuilder joinQueryBuilder = ((Dao) dbHelper.getShelfRecordIdHelper().target).queryBuilder();
                        // add filter "not deleted and hidden"
                        final Where where = joinQueryBuilder.where();
                        where.not().eq("deleted", true).and().eq("hidden", true);
                        // join queries
                        builder.join(joinQueryBuilder);
                        // The inner join limits the count to links whose shelf record passes the
                        // filter; for example, 5 links of which 2 point at matching records count
                        // as 2.
                        countOf = (long)builder.countOf();
                    }
                    catch (SQLException ex2) {
                        // A query failure is reported as 0, which cannot be told apart from an
                        // empty result.
                        countOf = 0;
                    }
                }
                helperRefCounter.release();
                return countOf;
            default:// synchronization status
                final SynchronizationPresenter presenter = (SynchronizationPresenter) target;
                final ArrayList list2 = new ArrayList();
                // If the repository is not ready, a fresh empty list comes back instead of the
                // status value, so the result type differs between the two paths.
                return presenter.repository.isReady() ? presenter.syncManager.status.get() : list2;
        }
    }
}
