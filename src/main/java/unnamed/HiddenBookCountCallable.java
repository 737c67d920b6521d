/*
 * Opens the storage's ORMLite helper and counts the distinct books linked to a shelf that is
 * hidden and not deleted. The helper is released in finally, whether the count succeeds, throws or
 * the helper is null.
 */
package unnamed;

import com.j256.ormlite.stmt.QueryBuilder;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.ShelfBookLink;
import com.zalratec.books.data.db.ShelfBookLinkStorage;
import com.zalratec.books.data.db.ShelfRecord;

import java.util.concurrent.Callable;

/**
 * Counts the books that stand on at least one hidden shelf (0 when the database can't be opened).
 */
public final class HiddenBookCountCallable implements Callable<Long> {
    public final ShelfBookLinkStorage storage;

    public HiddenBookCountCallable(ShelfBookLinkStorage storage) {
        this.storage = storage;
    }

    @Override
    public Long call() throws Exception {
        final ORMLiteHelper helper = storage.helperHolder.openAndReturnOrmLiteHelper(storage.context);
        try {
            if (helper == null) {
                return 0L;
            }
            final QueryBuilder<ShelfRecord, Long> hiddenShelves = helper.getDaoShelf().queryBuilder();
            // Only the id column is selected, so this builder can serve as the IN subquery below;
            // a hidden shelf that is deleted is left out.
            hiddenShelves.selectColumns("id").where().eq("hidden", true).and().eq("deleted", false);
            final QueryBuilder<ShelfBookLink, Long> links = helper.getDaoShelfBookLink().queryBuilder();
            // DISTINCT stops a book on two hidden shelves from counting twice; for example, book 7
            // linked to shelves 2 and 5 adds 1.
            links.setCountOf("DISTINCT book_id");
            links.where().in("shelf_id", hiddenShelves);
            return links.countOf("DISTINCT book_id");
        } finally {
            storage.helperHolder.releaseOrmLiteHelper();
        }
    }
}
