/*
 * Deletes shelf-book link rows for one shelf through an ORMLite DeleteBuilder and returns the book
 * ids it targeted. With clearExisting set, the ids are first replaced by the set from
 * ShelfHelper.getBookIdsOnShelfExcluding. Change events are published only when the number of
 * deleted rows equals the number of targeted ids. ShelfHelper supplies the context, the helper
 * ref-counter and the repository through its primary, secondary and tertiary fields.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;

public final class RemoveBooksFromShelfTask implements Callable<Object> {
    public final ShelfHelper shelf;
    public final Set<Long> bookIds;
    public final long shelfId;
    public final boolean clearExisting;
    public final boolean notifyChanges;

    public RemoveBooksFromShelfTask(ShelfHelper shelf, Set<Long> bookIds, boolean removeAll,
                                    long shelfId, boolean notifyChanges
    ) {
        this.shelf = shelf;
        this.bookIds = bookIds;
        this.clearExisting = removeAll;
        this.shelfId = shelfId;
        this.notifyChanges = notifyChanges;
    }

    @Override
    public final Object call() {
        Set<Long> result = Collections.emptySet();
        ShelfHelper shelf = this.shelf;
        shelf.getClass();
        ReaderRepository repository = (ReaderRepository) shelf.tertiary;
        Set<Long> bookIds = this.bookIds;
        // An empty id set without clearExisting returns at once, before any helper is acquired, so
        // no release is needed on this path.
        if (bookIds.size() == 0) {
            if (!clearExisting) return result;
        }
        HelperRefCounter refCounter = (HelperRefCounter) shelf.secondary;
        ORMLiteHelper helper = refCounter.acquire((Context) shelf.primary);

        // Every path after acquire reaches exactly one release, either the early return below or
        // the final one, and release runs even when acquire returned null.
        if (helper != null) {
            long shelfId = this.shelfId;
            boolean idsLoaded = true;
            if (clearExisting) {
                try {
                    bookIds = ShelfHelper.getBookIdsOnShelfExcluding(helper, shelfId, bookIds);
                } catch (SQLException e) {
                    // If loading the ids fails, the delete is skipped and the empty result is
                    // returned.
                    idsLoaded = false;
                }
            }

            if (idsLoaded) {
                try {
                    if (bookIds.size() == 0) {
                        refCounter.release();
                        return Collections.emptySet();
                    }

                    DeleteBuilder statement =
                            helper.getShelfBookLinkDao().deleteBuilder();
                    // Matches rows whose shelf_id equals this shelf and whose book_id is in the
                    // targeted set.
                    statement.where().eq("shelf_id", shelfId).and().in("book_id", bookIds);
                    int deletedCount = statement.delete();

                    // A partial delete publishes no events, but the targeted ids are still
                    // returned.
                    if (deletedCount == bookIds.size()) {
                        ShelfBookLinkUpdate shelfBookLinkUpdate =
                                new ShelfBookLinkUpdate(shelfId, Collections.emptySet(), bookIds, notifyChanges);
                        Set<ShelfBookLinkUpdate> updates =
                                Collections.singleton(shelfBookLinkUpdate);
                        repository.shelfBookLinkChanges.f(new ShelfBookLinksChangedEvent(updates));
                        repository.shelfListChanges.f(new ShelfListChangedEvent());
                    }
                } catch (SQLException e) {
                }
                // This is reached after a failed delete too, because the SQLException is swallowed
                // above.
                result = bookIds;
            }
        }

        refCounter.release();
        return result;
    }
}
