package unnamed;

import android.content.Context;

import com.zalratec.books.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Adds books to the LitRes shelf.
 */
public final class ShelfBooksLoader {
    public Context context;
    public ShelfRepository shelfRepository;
    public ReaderBookManager bookRepository;
    public PageNavigator preferences;

    /**
     * Adds the books to the shelf stored under "litres_books_shelf_id"; without a stored id the shelf
     * is prepared from its title first.
     */
    public final BaseCursor loadShelfBooks(final Set set) {
        ShelfRepository shelfStorage = shelfRepository;
        // -1 means no shelf id has been stored yet.
        long shelfId = preferences.settings.getLong(-1L, "litres_books_shelf_id");
        final int i = 0;
        if (shelfId == -1L) {
            String litresTitle = context.getResources().getString(R.string.shelfLitresTitle);
            // The title-based steps are nested innermost, so they are chained ahead of the step
            // that receives the set.
            BaseCursor shelfPipeline = new ChainedCursor(
                    new ChainedCursor(
                            new CallableCursor(new ShelfTitleTask(shelfStorage.storage, litresTitle, 2), 5),
                            new IndexedFunction(shelfStorage.storage, 18, litresTitle),
                            i),
                    new IndexedFunction(shelfStorage, 3, set),
                    i);
            return shelfPipeline;
        } else {
            return shelfStorage.storage.addBooksToShelves(set, new HashSet<>(Collections.singleton(shelfId)));
        }
    }

    /**
     * Parses the id, updates the books with it and adds them to the shelf.
     */
    public final BaseCursor addBookToShelf(String bookId, final Set set) {
        // A null set or an empty id yields a false cursor without touching storage.
        if (set == null || StringUtils.isEmpty(bookId)) {
            return BaseCursor.of(false);
        }
        try {
            long id = Long.parseLong(bookId);
            final ReaderBookManager mBookStorageProvider = bookRepository;
            // Updates run under the manager's monitor, so other code locking the same manager
            // can't interleave with them.
            synchronized (mBookStorageProvider) {
                mBookStorageProvider.bookStorage.updateBooks(set, id);
            }
            return loadShelfBooks(set);
        } catch (NumberFormatException exc) {
            exc.getMessage();
            return BaseCursor.of(false);
        }
    }
}
