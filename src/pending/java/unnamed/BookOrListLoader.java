/*
 * Loads either one book or a list of search history records for a background task. kind selects
 * both the lookup and the type that source must have.
 */
package unnamed;

import com.zalratec.books.data.db.BookRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookOrListLoader implements Callable {
    public final int kind;
    public final long id;
    public final Object source;

    public BookOrListLoader(int kind, long id, Object source) {
        this.kind = kind;
        this.source = source;
        this.id = id;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                // Kind 0 expects source to be an AppDelegate whose delegate is a BookLibrary. A
                // missing book raises NullPointerException with the id in its message instead of
                // returning null.
                BookInfo book = ((BookLibrary) ((AppDelegate) this.source).delegate).getBookById(this.id, true);
                if (book != null) {
                    return book;
                }
                throw new NullPointerException(FragmentHelper.appendLong(this.id, "No book found in storage with id "));
            default:
                long recordId = this.id;
                BookRepository bookRepository = (BookRepository) this.source;
                List list = null;
                if (bookRepository.acquireConnection()) {
                    List history;
                    try {
                        history = bookRepository.getSearchHistory(recordId);
                    } catch (SQLException e) {
                        // A database failure is treated like an empty result.
                        history = null;
                    }
                    list = history;
                }
                // The connection is released even when acquireConnection returned false. A null
                // list becomes a new empty ArrayList, so callers never receive null.
                bookRepository.releaseConnection();
                return list == null ? new ArrayList() : list;
        }
    }
}
