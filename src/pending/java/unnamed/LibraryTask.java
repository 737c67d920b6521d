/*
 * Runs one of three database jobs as a Callable, chosen by taskType, against the repository's
 * ORMLite helper. Type 0 saves each Bookmark in items and type 1 saves each Quote, both returning
 * null. Any other type treats items as name fragments, finds non-deleted file records whose name
 * contains any fragment, and returns the non-deleted books stored for those files. The search path
 * returns an empty list rather than null when nothing matches or the database is closed, and an
 * SQLException from it propagates to the caller.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class LibraryTask implements Callable {
    public final int taskType;
    public final BookRepository repository;
    public final List items;

    public LibraryTask(BookRepository bookRepository, List list, int i) {
        this.taskType = i;
        this.repository = bookRepository;
        this.items = list;
    }

    @Override
    public final Object call() throws SQLException {
        int i = this.taskType;
        List list = this.items;
        BookRepository bookRepository = this.repository;
        switch (i) {
            case 0:
                // Items are saved one by one, so an exception stops the loop with earlier items
                // already saved.
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Bookmark bookmark = (Bookmark) it.next();
                    ((ORMLiteHelper) bookRepository.dbHelper).getBookmarkIdHelper().save(bookmark);
                }
                return null;
            case 1:
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    Quote quote = (Quote) it2.next();
                    ((ORMLiteHelper) bookRepository.dbHelper).getQuoteIdHelper().save(quote);
                }
                return null;
            default:
                List books = null;
                // No fragments means no query; an empty list comes back.
                if (list.isEmpty()) {
                    return new ArrayList();
                }
                // A closed database yields an empty list without querying.
                if (bookRepository.isDatabaseOpen()) {
                    try {
                        // Each fragment becomes a bound LIKE parameter "%fragment%", combined with
                        // OR, e.g. war and peace match any name containing either; % or _ inside a
                        // fragment still act as wildcards.
                        Where where = ((Dao) ((ORMLiteHelper) bookRepository.dbHelper).getFileRecordHelper().dao)
                                .queryBuilder().where()
                                .like("name", new SelectArg("%" + ((String) list.get(0)) + "%"));
                        if (list.size() > 1) {
                            for (int i2 = 1; i2 < list.size(); i2++) {
                                where.or().like("name", new SelectArg("%" + ((String) list.get(i2)) + "%"));
                            }
                        }
                        where.and().not().eq("deleted", Boolean.TRUE);
                        List files = where.query();
                        // Books are only looked up when some file matched; those whose file is
                        // among the matches and that are neither deleted nor marked as deleted are
                        // returned.
                        if (files != null && files.size() > 0) {
                            books = ((Dao) ((ORMLiteHelper) bookRepository.dbHelper).getBookRecordHelper().dao)
                                    .queryBuilder().where().in("file", files).and().not().eq("deleted", Boolean.TRUE)
                                    .and().not().eq("mark_as_deleted", Boolean.TRUE).query();
                        }
                    } catch (SQLException e) {
                        throw e;
                    }
                }
                if (books == null) {
                    return new ArrayList();
                }
                return books;
        }
    }
}
