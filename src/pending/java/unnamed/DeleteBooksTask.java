/*
 * Runs as a Callable that sets or clears the mark_as_deleted flag on a set of books and reports
 * the change through the owner's event bus. With loadAllIds the ids are first reloaded from the
 * book database for the given ids and folder. Then one ORMLite update statement writes the flag
 * for every id, inside the database's monitor and its acquire and release calls. Finally a
 * deletion or reload event is posted, and the set that was actually written is returned.
 */
package unnamed;

import com.j256.ormlite.stmt.SelectArg;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Помечает заданные книги как удаленные или снимает эту пометку.
 */
public final class DeleteBooksTask implements Callable<Set<Long>> {

    public final ReaderBookManager owner;

    /**
     * Unboxed in call, so a null value throws NullPointerException there.
     */
    public final Boolean loadAllIds;
    public final Set<Long> bookIds;
    public final Long folderId;
    public final boolean includeHidden;
    public final boolean includeArchived;
    public final boolean markAsDeleted;

    public DeleteBooksTask(ReaderBookManager owner, Boolean loadAllIds, Set<Long> bookIds, Long folderId,
                    boolean includeHidden, boolean includeArchived, boolean markAsDeleted) {
        this.owner = owner;
        this.loadAllIds = loadAllIds;
        this.bookIds = bookIds;
        this.folderId = folderId;
        this.includeHidden = includeHidden;
        this.includeArchived = includeArchived;
        this.markAsDeleted = markAsDeleted;
    }

    @Override
    public final Set<Long> call() {
        ReaderBookManager owner = this.owner;
        Boolean loadAllIds = this.loadAllIds;
        Set<Long> bookIds = this.bookIds;
        Long folderId = this.folderId;
        boolean includeHidden = this.includeHidden;
        boolean includeArchived = this.includeArchived;
        boolean markAsDeleted = this.markAsDeleted;

        // The query result replaces the caller's set with a fresh HashSet of record ids, so the
        // caller's set is left unchanged and duplicate ids collapse.
        if (loadAllIds) {
            List records = owner.bookDatabase.queryBookIds(bookIds, folderId, true, includeHidden, includeArchived);
            HashSet<Long> ids = new HashSet<>();
            bookIds = ids;
            for (BookRecord record : (List<BookRecord>) records) {
                ids.add(record.getId());
            }
        }

        BookDatabase database = owner.bookDatabase;
        synchronized (database) {
            if (database.acquire()) {
                try {
                    // Builds UPDATE ... SET mark_as_deleted = ? WHERE id IN (ids), with SelectArg
                    // binding the flag as a parameter; for example ids {3, 7} with markAsDeleted
                    // true flag rows 3 and 7.
                    BookUpdate update = ((ORMLiteHelper) database.helper).getBookDao().updateBuilder();
                    update.builder.where().in("id", bookIds);
                    update.setColumn(new SelectArg(Boolean.valueOf(markAsDeleted)), "mark_as_deleted");
                    if (update.update() != bookIds.size()) {
                        bookIds.size();
                    }
                } catch (SQLException e) {
                    // An SQLException releases the database before it is rethrown unchecked as
                    // IllegalStateException.
                    database.release();
                    throw new IllegalStateException(e);
                }
            }
            database.release();
        }

        // Deleting posts the affected ids. Restoring posts a reload event. The event is posted
        // whether or not the lock was acquired; a failed update throws before any event is posted.
        if (markAsDeleted) {
            owner.eventBus.poster.post(new BooksDeletedEvent(bookIds));
        } else {
            owner.eventBus.poster.post(new ReloadEvent(1));
        }
        return bookIds;
    }
}
