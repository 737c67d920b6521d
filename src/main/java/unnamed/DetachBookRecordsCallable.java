package unnamed;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfBookLink;
import com.zalratec.books.data.db.ShelfBookLinkStorage;
import com.zalratec.books.data.db.ShelfRecord;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Takes the given books off a shelf (every book when the set is empty) and returns the ids of the
 * books left on it. With useBlackList (a selection of all books) the set holds the books that stay
 * and every other book is taken off, and the books that stand on a hidden shelf are left out of the
 * returned ids. With allTransactionMustSuccess the links go in one transaction, so a failure
 * leaves them all in place and is passed on.
 */
public final class DetachBookRecordsCallable implements Callable<Set<Long>> {
    public final ShelfBookLinkStorage storage;
    public final Set<Long> bookIds;
    public final boolean useBlackList;
    public final long shelfId;
    public final boolean allTransactionMustSuccess;

    public DetachBookRecordsCallable(ShelfBookLinkStorage storage, Set<Long> bookIds,
            boolean useBlackList, long shelfId, boolean allTransactionMustSuccess) {
        this.storage = storage;
        this.bookIds = bookIds;
        this.useBlackList = useBlackList;
        this.shelfId = shelfId;
        this.allTransactionMustSuccess = allTransactionMustSuccess;
    }

    @Override
    public Set<Long> call() throws Exception {
        final ORMLiteHelper helper = storage.helperHolder.openAndReturnOrmLiteHelper(storage.context);
        try {
            if (helper == null) {
                return Collections.emptySet();
            }
            final DeleteBuilder<ShelfBookLink, Long> deleteBuilder =
                    helper.getDaoShelfBookLink().deleteBuilder();
            final Where<ShelfBookLink, Long> where = deleteBuilder.where().eq("shelf_id", shelfId);
            if (!bookIds.isEmpty()) {
                if (useBlackList) {
                    where.and().notIn("book_id", bookIds);
                } else {
                    where.and().in("book_id", bookIds);
                }
            }
            final int deleted;
            if (allTransactionMustSuccess) {
                deleted = TransactionManager.callInTransaction(helper.getConnectionSource(),
                        deleteBuilder::delete);
            } else {
                deleted = deleteBuilder.delete();
            }
            if (deleted > 0) {
                storage.notifySyncTrigger();
            }
            final Set<Long> leftOut = new HashSet<>();
            if (useBlackList) {
                final QueryBuilder<ShelfRecord, Long> hiddenShelves = helper.getDaoShelf().queryBuilder();
                hiddenShelves.selectColumns("id").where().eq("hidden", true);
                for (ShelfBookLink link : helper.getDaoShelfBookLink().queryBuilder().where()
                        .in("shelf_id", hiddenShelves).query()) {
                    leftOut.add(link.getBook().getId());
                }
            }
            return storage.findLinkedBookIds(helper, shelfId, leftOut);
        } catch (SQLException e) {
            if (allTransactionMustSuccess) {
                throw e;
            }
            return Collections.emptySet();
        } finally {
            storage.helperHolder.releaseOrmLiteHelper();
        }
    }
}
