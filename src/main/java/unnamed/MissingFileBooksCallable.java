package unnamed;

import com.zalratec.books.data.db.BookListQueryHelper;

import java.util.concurrent.Callable;

/**
 * number 0 returns the count of books, as a long; any other value returns their ids as a Set. Both
 * select books that are not deleted or marked deleted and whose local file has no cloud id and is
 * not flagged as existing.
 */
public final class MissingFileBooksCallable implements Callable {
    public final int number;
    public final BookListQueryHelper holder;

    public MissingFileBooksCallable(BookListQueryHelper holder, int number) {
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final Object call() {
        switch (this.number) {
            case 0:
                // A database error leaves the count at 0.
                return this.holder.getMissingBooksCount();

            default:
                // A database error or missing helper gives an empty set.
                return this.holder.getMissingBooksIds();
        }
    }
}
