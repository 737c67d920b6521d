/*
 * Runs one of three shelf database reads for a single shelf id, chosen by kind, as a Callable.
 * Kind 0 queries shelves through the repository's shelf queries with the data source's sort mode
 * and wraps the first hit. Kind 1 loads the shelf record unless it is marked deleted. Any other
 * kind loads the books linked to the shelf. Kind 1 and the other kinds take the repository's
 * helper with acquire and give it back with release.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.BookShelfQueries;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfRecord;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class ShelfIdQueryCallable implements Callable {
    public final int kind;
    public final ShelfDataSource dataSource;
    public final long shelfId;

    public ShelfIdQueryCallable(ShelfDataSource source, long id, int kind) {
        this.kind = kind;
        this.dataSource = source;
        this.shelfId = id;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                ShelfDataSource source = this.dataSource;
                long id = this.shelfId;
                // With a one-element set, at most this shelf comes back, and an empty result is
                // wrapped as a null record rather than failing.
                Set shelfIds = Collections.singleton(id);
                BookSortOrder sortMode = source.sortMode;
                ShelfRepository repository = source.repository;
                BookShelfQueries queries = repository.shelfQueries;
                NullChecks.checkParameter(shelfIds, "shelvesIds");
                NullChecks.checkParameter(sortMode, "bookListSortMode");
                List<ShelfItem> shelves = queries.queryShelves(shelfIds, 0, sortMode, null);
                return shelves.isEmpty() ? new ShelfRecordResult(null) : new ShelfRecordResult(shelves.get(0));
            case 1:
                long idf = this.shelfId;
                Holder holder = this.dataSource.repository;
                ShelfRecord shelfRecord = null;
                if (holder.acquire()) {
                    try {
                        QueryBuilder qb = ((Dao) ((ORMLiteHelper) holder.helper).getShelfRecordIdHelper().dao).queryBuilder();
                        // Matches the id and excludes rows whose deleted column is true;
                        // queryForFirst gives null when nothing matches.
                        qb.where().eq("id", idf).and().not().eq("deleted", true);
                        shelfRecord = (ShelfRecord) qb.queryForFirst();
                    } catch (SQLException e) {
                        holder.release();
                        throw new RuntimeException(e);
                    }
                }
                // release runs whether or not acquire succeeded, and a failed acquire returns a
                // result wrapping null.
                holder.release();
                return new ShelfRecordResult(shelfRecord);
            default:
                long shelfId = this.shelfId;
                Holder ds = this.dataSource.repository;
                List books = null;
                if (ds.acquire()) {
                    try {
                        ShelfRecord shelfRecordEntity = (ShelfRecord) ((ORMLiteHelper) ds.helper).getShelfRecordIdHelper().findById(shelfId);
                        if (shelfRecordEntity != null) {
                            QueryBuilder shelfBooksQb = ((ORMLiteHelper) ds.helper).getShelfBookLinkDao().queryBuilder();
                            // Books are joined to this shelf's link rows and kept only when they
                            // are neither deleted nor marked as deleted.
                            shelfBooksQb.where().eq("shelf_id", shelfRecordEntity);
                            QueryBuilder booksQb = ((Dao) ((ORMLiteHelper) ds.helper).getBookRecordHelper().dao).queryBuilder();
                            Where bookWhere = booksQb.where().not();
                            bookWhere.eq("deleted", true).and().not().eq("mark_as_deleted", true);
                            booksQb.join(shelfBooksQb);
                            books = booksQb.query();
                        }
                    } catch (SQLException e) {
                    }
                }
                ds.release();
                // A missing shelf, a failed acquire or a SQL error all leave books null and return
                // an empty list.
                return books == null ? Collections.emptyList() : books;
        }
    }
}
