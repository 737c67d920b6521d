/*
 * Moxy view contract that a presenter drives to show a book list, a single or updated book, an
 * empty state, or statistics.
 */
package unnamed;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.fragments.SelectShelvesForBooksViewState;

import java.util.List;

import moxy.MvpView;

public interface BookListView extends MvpView {

    void showBooks(List books, boolean refresh);

    void showBook(Book book);

    void showEmpty();

    void showBookUpdated(Book book);

    void showStatistics(SelectShelvesForBooksViewState bookCount);
}
