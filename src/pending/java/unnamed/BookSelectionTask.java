/*
 * Reports a set of book ids to a selection listener. When sync is set, the ids are first passed
 * through the library's book store together with the refresh and keep-deleted flags, and only the
 * ids of the records it returns are kept. Otherwise the caller's set is used as given, and an
 * empty result reports nothing.
 */
package unnamed;

import com.zalratec.books.data.db.BookRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BookSelectionTask implements ActionTask {

    public final CleanupCallback service;

    public final boolean sync;

    public final Set ids;

    public final boolean forceRefresh;

    public final boolean keepDeleted;

    public BookSelectionTask(CleanupCallback cleanupCallback, boolean sync, Set ids, boolean forceRefresh, boolean keepDeleted) {
        this.service = cleanupCallback;
        this.sync = sync;
        this.ids = ids;
        this.forceRefresh = forceRefresh;
        this.keepDeleted = keepDeleted;
    }

    @Override
    public final void run() {
        Set bookIds;
        CleanupCallback service = this.service;
        if (this.sync) {
            BookLibrary bookLibrary = (BookLibrary) service.source;
            bookLibrary.getClass();
            HashSet foundIds = new HashSet();
            for (BookRecord book : (List<BookRecord>) bookLibrary.bookStore.findBooks(this.ids, null, true, this.forceRefresh, this.keepDeleted)) {
                // Collecting into a HashSet collapses duplicate ids when the store returns several
                // records for the same id.
                foundIds.add(book.getId());
            }
            bookIds = foundIds;
        } else {
            service.getClass();
            bookIds = this.ids;
        }
        if (bookIds.isEmpty() || bookIds.isEmpty()) {
            return;
        }
        ((SelectionListener) service.listener).onChanged(bookIds);
    }
}
