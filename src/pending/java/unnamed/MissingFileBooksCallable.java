package unnamed;

import com.j256.ormlite.dao.Dao;
import unnamed.BookDatabaseAccess;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ORMLiteHelperCommon;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * number 0 returns the count of books, as a long; any other value returns their ids as a Set. Both
 * select books that are not deleted or marked deleted and whose local file has no cloud id and is
 * not flagged as existing.
 */
public final class MissingFileBooksCallable implements Callable {
    public final int number;
    public final BookRepository holder;

    public MissingFileBooksCallable(BookRepository parRepo, int selVal) {
        this.number = selVal;
        this.holder = parRepo;
    }

    @Override
    public final Object call() {
        BookRepository repo;
        DatabaseSession session;
        boolean sessionVal;
        String rawQuery;
        ORMLiteHelperCommon orHelper;
        AdviceHolder recRepo;
        switch (this.number) {
            case 0:
                long fileNumVal;
                repo = this.holder;
                session = (BookDatabaseAccess) repo.session;
                sessionVal = session.isReady();

                fileNumVal = 0;
                rawQuery = "SELECT COUNT(b.id) FROM books AS b INNER JOIN files AS f ON b.file=f.id" +
                        " WHERE b.deleted<>1 AND b.mark_as_deleted<>1 AND f.\"exists\"<>1 AND f.cloud_id IS NULL";
                // The session is released only when isReady returned true. An SQLException leaves
                // the count at 0.
                if (sessionVal == true) {
                    try {
                        orHelper = (ORMLiteHelper) session.helper;
                        if (orHelper != null) {
                            recRepo = orHelper.getBookRecordRepo();
                            if (recRepo != null) {
                                String[] params = new String[0];
                                Dao bookDao = (Dao) recRepo.dao;
                                fileNumVal = bookDao.queryRawValue(rawQuery, params);
                            }
                        }
                    } catch (SQLException ex) {

                    }
                    session.release();
                }
                return fileNumVal;

            default:
                repo = this.holder;
                session = (BookDatabaseAccess) repo.session;
                sessionVal = session.isReady();

                List list = null;

                // A database error or missing helper leaves list null, which becomes an empty
                // immutable set.
                if (sessionVal == true) {
                    try {
                        orHelper = (ORMLiteHelper) session.helper;
                        if (orHelper != null) {
                            recRepo = orHelper.getBookRecordRepo();
                            if (recRepo != null) {
                                ErrorConsumer mapper = new ErrorConsumer(7);
                                String[] params = new String[0];
                                rawQuery =
                                        "SELECT b.id FROM books AS b INNER JOIN files AS f ON b.file=f.id" +
                                                " WHERE b.deleted<>1 AND b.mark_as_deleted<>1 AND f.\"exists\"<>1 AND f.cloud_id IS NULL";
                                Dao bookDao = (Dao) recRepo.dao;
                                list = bookDao.queryRaw(rawQuery, mapper, params).getResults();
                            }
                        }
                    } catch (SQLException ex) {

                    }
                    session.release();
                }

                Set hSet;
                if (list == null) {
                    hSet = Collections.EMPTY_SET;
                    Intrinsics.checkNotNullExpressionValue(hSet, "emptySet(...)");
                } else {
                    // Duplicate ids collapse in the HashSet.
                    hSet = new HashSet((Collection) list);
                }

                return hSet;
        }
    }
}
