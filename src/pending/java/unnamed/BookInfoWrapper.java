/*
 * Wraps a BookInfo: it passes it to the ActivityHolder constructor and returns that same instance
 * from getBookInfo.
 */
package unnamed;

import com.zalratec.books.data.book.BookInfo;

public final class BookInfoWrapper extends ActivityHolder {
    public final BookInfo bookInfo;

    public BookInfoWrapper(BookInfo bookInfo) {
        super(bookInfo);
        this.bookInfo = bookInfo;
    }

    @Override
    public final BookInfo getBookInfo() {
        return this.bookInfo;
    }
}
