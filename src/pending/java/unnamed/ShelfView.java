/*
 * View contract for a shelf screen. A presenter uses it to drive loading state, server and shelf
 * book lists, selection, book status and shelf details.
 */
package unnamed;

import com.zalratec.books.data.db.ShelfRecord;

import java.util.HashSet;
import java.util.List;

import moxy.MvpView;

public interface ShelfView extends MvpView {

    void setLoading(boolean isLoading, boolean isForce);

    void showServerBooks(List books);

    void showShelfBooks(List items);

    void showSelectedItems(HashSet items);

    void showBookStatus(ShelfItem item, boolean isBuy);

    void showShelf(ShelfRecord shelf);
}
