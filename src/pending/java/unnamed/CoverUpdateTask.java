/*
 * A background job that runs only when recreateCover is true: it looks up the book by id and
 * rebuilds its cover through the library, passing true. It returns Boolean.TRUE whether or not
 * anything was done.
 */
package unnamed;

import com.zalratec.books.data.db.BookRecord;

import java.util.concurrent.Callable;

public final class CoverUpdateTask implements Callable {
    public final BookLibrary library;
    public final boolean recreateCover;
    public final long bookId;

    public CoverUpdateTask(BookLibrary library, boolean recreateCover, long bookId) {
        this.library = library;
        this.recreateCover = recreateCover;
        this.bookId = bookId;
    }

    @Override
    public final Object call() {
        if (this.recreateCover) {
            BookRecord bookRecord = this.library.bookRepository.findBookById(this.bookId);
            // A missing book, or default cover parameters that are null or empty, skips the
            // rebuild without an error.
            if (!(bookRecord == null || bookRecord.getDefaultCoverParameters() == null || bookRecord.getDefaultCoverParameters().isEmpty())) {
                this.library.updateBookCover(this.library.prepareBookInfo(bookRecord), true);
            }
        }
        return Boolean.TRUE;
    }
}
