/*
 * Moxy view contract for a book-list screen: pushes book items, lists of books, list progress,
 * button enabled states, dialogs, messages and favorite status.
 */
package unnamed;

import com.zalratec.books.api.model.BookItem;

import java.util.List;

import moxy.MvpView;

public interface OpdsBookListView extends MvpView {
    void showBookItem(BookItem t);

    void showBooks(List books, boolean initial);

    void showListProgressIndicator(boolean value);

    void setButtonsEnabled(boolean enabled, boolean chooseScanFolder);

    void showNowInInternetDialog(boolean inInternet);

    void showMessage(String title, String message);

    void updateFavoriteUrlButton(boolean isInFavorite);

}
