/*
 * Moxy view contract for a shelf screen that combines the error, file-manager and action views. It
 * adds callbacks for loading and progress indicators, selection and edit mode, and opening books
 * or their details. It also covers showing shelves, counts, covers, errors, warnings, snackbars,
 * and empty or retry states.
 */
package unnamed;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.ShelfRecord;

import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.MvpView;

public interface ShelfListView extends ErrorView, MvpView, FileManagerView, ActionView {
    void clearSelection();

    void hideLoading();

    void hideProgress();

    void notifyDataChanged();

    void openBook(BookInfo bookInfo);

    void openBookDetails(BookInfo bookInfo);

    void setBookRead(long bookId, boolean read);

    void setEditMode(boolean enabled);

    void setItemChecked(int position, boolean checked);

    void setListVisible(boolean visible);

    void setRefreshing(boolean refreshing);

    void showBook(BookItem bookItem);

    void showBookDetails(BookItem bookItem);

    void showBookTitle(long bookId, String title);

    void showBooksForShelf(long shelfId, List books);

    void showCounts(Map counts);

    void showCoverImage(ResultFunction resultFunction);

    void showEmptyState();

    void showError(ShelfMessage shelfMessage);

    void showLoading();

    @Override
    void showNamedItem(int position, String name, boolean selected);

    /**
     * Redeclares an inherited method with the same signature. The varargs pass a variable number
     * of items along with the message and two int arguments.
     */
    @Override
    void showNotification(int message, int first, int second, Object... bookItems);

    /**
     * Reports progress as a current value out of totalCount.
     */
    void showProgress(int current, int totalCount);

    void showRetry();

    void showShelf(ShelfRecord shelfRecord);

    void showSnackbar(String text, boolean longDuration);

    void showWarning(ShelfMessage shelfMessage);

    /**
     * Receives both the full selected set and the set of entries that changed.
     */
    void updateSelection(Set selected, Set changed);
}
