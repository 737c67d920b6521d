/*
 * Contract for receiving a BookInfo through setCallback, with a separate clear call.
 */
package unnamed;

import com.zalratec.books.data.book.BookInfo;

public interface PageCallback {
    void setCallback(BookInfo bookInfo);

    void clear();
}
