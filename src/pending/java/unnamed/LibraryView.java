/*
 * Display callbacks for a library screen: a single book through EngineHolder, a book list with
 * optional scroll-to-top, the empty state, and showing or removing one item.
 */
package unnamed;

import java.util.List;

import com.zalratec.books.data.book.BookInfo;

import moxy.MvpView;

public interface LibraryView extends MvpView {
    void showBook(EngineHolder engineHolder);

    void showBooks(List bookList, boolean scrollToTop);

    void showEmpty();

    void showItem(BookInfo bookInfo);

    void removeItem(BookInfo bookInfo);
}
