package unnamed;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.ShelfListBook;

import java.util.ArrayList;
import java.util.List;

/**
 * A shelf record together with the list of books it holds.
 */
public class ShelfRecordWithBooks extends ShelfRecord {

    public final ArrayList books;

    public ShelfRecordWithBooks(ShelfRecord shelf, List shelfBooks) {
        super(shelf);
        // The books are copied into a new list, so later changes to shelfBooks do not show here. A
        // null list throws.
        books = new ArrayList();
        books.addAll(shelfBooks);
    }

    public final boolean containsBookId(long bookId) {
        // Linear scan. Every element must be a ShelfListBook, or this throws ClassCastException.
        for (ShelfListBook book : (ArrayList<ShelfListBook>) books) {
            if (book.getBookId() == bookId) {
                return true;
            }
        }
        return false;
    }
}
