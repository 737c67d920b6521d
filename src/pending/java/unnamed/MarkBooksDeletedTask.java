/*
 * Sets the mark_as_deleted column of book records to a given flag, then announces the change on
 * the library's event bus and returns the IDs it used. When useQuery is true, the ID set is first
 * replaced by the IDs of books that a query finds for those IDs, the shelf and the hidden filters;
 * otherwise the given IDs are used as they are. The update runs under the store holder's lock,
 * between open and close, so it is serialized with other code that locks the same holder.
 */
package unnamed;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class MarkBooksDeletedTask implements Callable {
    public final BookLibrary database;
    public final Boolean useQuery;
    public final Set ids;
    public final Long shelfId;
    public final boolean includeHidden;
    public final boolean onlyHidden;
    public final boolean markDeleted;

    public MarkBooksDeletedTask(BookLibrary bookLibrary, Boolean useQuery, Set ids, Long shelfId, boolean includeHidden, boolean onlyHidden, boolean markDeleted) {
        this.database = bookLibrary;
        this.useQuery = useQuery;
        this.ids = ids;
        this.shelfId = shelfId;
        this.includeHidden = includeHidden;
        this.onlyHidden = onlyHidden;
        this.markDeleted = markDeleted;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        BookLibrary bookLibrary = this.database;
        Boolean useQuery = this.useQuery;
        Set ids = this.ids;
        Long shelfId = this.shelfId;
        boolean includeHidden = this.includeHidden;
        boolean onlyHidden = this.onlyHidden;
        boolean markDeleted = this.markDeleted;
        if (useQuery != null) {
            bookLibrary.getClass();
            // Null and false both skip the query. The caller's set is not modified, because a new
            // HashSet replaces it.
            if (useQuery.booleanValue()) {
                List list = bookLibrary.bookStore.queryBooks(ids, shelfId, true, includeHidden, onlyHidden);
                HashSet set = new HashSet();
                ids = set;
                for (BookRecord record : (List<BookRecord>) list) {
                    set.add(record.getId());
                }
            }
        }
        Holder holder = bookLibrary.bookStore;
        synchronized (holder) {
            // If open fails, no update runs, but the close below is still called and the event is
            // still posted.
            if (holder.open()) {
                try {
                    DelegatingHandler updater = ((ORMLiteHelper) holder.helper).getBookRecordHelper().newUpdate();
                    ((UpdateBuilder) updater.delegate).where().in("id", ids);
                    // The flag is bound through a SelectArg and written to mark_as_deleted for
                    // every row whose id is in the set.
                    updater.updateColumn(new SelectArg(Boolean.valueOf(markDeleted)), "mark_as_deleted");
                    if (updater.updateLastUpdateColumn() != ids.size()) {
                        ids.size();
                    }
                } catch (SQLException e) {
                    // Closes before rethrowing as unchecked, since the close below is skipped on
                    // this path.
                    holder.close();
                    throw new RuntimeException(e);
                }
            }
            holder.close();
        }
        // Marking posts the updated IDs; unmarking posts an IntValueProvider built with 1 instead.
        if (markDeleted) {
            bookLibrary.eventBus.events.post(new MarkedDeletedBooks(ids));
        } else {
            bookLibrary.eventBus.events.post(new IntValueProvider(1));
        }
        return ids;
    }
}
