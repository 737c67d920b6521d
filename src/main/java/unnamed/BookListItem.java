/*
 * A book entry built from a stored book record, with an added subtitle field that can be changed.
 */
package unnamed;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.BookRecord;

public final class BookListItem extends BookInfo {
    public String subtitle;

    public BookListItem(BookRecord book) {
        super(book);
    }

}
