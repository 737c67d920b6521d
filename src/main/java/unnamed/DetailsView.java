/*
 * Moxy view contract for a details screen: shows a book item with its owned flag, free notes or
 * key-value pairs, or hides items.
 */
package unnamed;

import com.zalratec.books.data.book.BookInfo;

import moxy.MvpView;

public interface DetailsView extends MvpView {
    void showItem(BookInfo item, boolean owned);

    void showNote(String title, String description);

    void showPair(String key, String value);

    void hideItems();
}
