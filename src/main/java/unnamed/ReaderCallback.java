/*
 * Callback interface: onSelect receives a BookInfo, and onClose takes no arguments.
 */
package unnamed;

import com.zalratec.books.data.book.BookInfo;

public interface ReaderCallback {
    void onSelect(BookInfo book);
    void onClose();
}
