/*
 * Captures one page request for the book list so it can run later as a Callable. call passes
 * offset, page size, sort order, search text, timestamp and hidden flag to the repository's book
 * store queries, then converts the rows to info objects through the same repository.
 */
package unnamed;

import com.zalratec.books.data.db.BookQueries;

import java.util.concurrent.Callable;

public final class BookQueryCallable implements Callable {
    public final BookLibrary repository;
    public final BookSortOrder request;
    public final String searchQuery;
    public final boolean includeHidden;
    public final long lastModified;
    public final int offset;
    public final int pageSize;

    public BookQueryCallable(BookLibrary localBookRepository, BookSortOrder bookSortOrderRequest, String str, boolean z, long j, int i, int i2) {
        this.repository = localBookRepository;
        this.request = bookSortOrderRequest;
        this.searchQuery = str;
        this.includeHidden = z;
        this.lastModified = j;
        this.offset = i;
        this.pageSize = i2;
    }

    @Override
    public final Object call() {
        Long l = this.lastModified;
        BookQueries queries = this.repository.bookStore.queries;
        // The fifth query argument is always true, and lastModified goes in boxed as a Long.
        return this.repository.convertToInfos(queries.queryBooks(this.offset, this.pageSize, this.request, this.searchQuery, true, l, this.includeHidden));
    }
}
