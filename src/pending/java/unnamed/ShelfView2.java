/*
 * Moxy view contract for the shelf screen. It joins several shelf view interfaces and adds the
 * calls a presenter uses for books, menus, empty and progress states, messages, sort options,
 * selection mode, covers, counts, favorites and scrolling.
 */
package unnamed;

import com.zalratec.books.data.db.ShelfRecord;

import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.MvpView;

public interface ShelfView2 extends BaseShelfView, MvpView, ShelfListView, ShelfActionsView {
	void setShelfBooks(long duration, List item);

	void setMenuVisible(boolean menuVisible);

	void showBook(ShelfState book);

	void showBookMenu(ShelfState book);

	void showEmptyState();

	void hideEmptyState();


	void showMessageWithFlag(String message, boolean color);

	void refreshShelf();

	void showFormattedMessage(int message, int color, int messageStartIndex, Object... formatArgs);

	void showSortOptions(ShelfStatistic shelfStatistic);

	void showProgress();

	void showBookDetails(Book book);

	void showBookStatus(BookInfo bookInfo);

	/**
	 * Both the selected and the unselected id sets arrive in one call, so the view can update
	 * every changed item at once.
	 */
	void updateSelection(Set selectedIds, Set unselectedIds);

	void setSelectionMode(boolean multiSelectModeEnabled);

	void showBookTitle(long bookId, String title);


	void setRefreshing(boolean isRefreshing);

	void hideProgress();

	/**
	 * Marked as an override because one of the parent interfaces declares the same method.
	 */
	@Override
	void showBookFile(int bookId, String filePath, boolean isCompressedFormat);

	void showBookCounts(Map bookCountById);

	void setItemChecked(int position, boolean checked);

	void showBookCover(BookInfo bookInfo);

	void showError();

	void showShelfRecord(ShelfRecord shelfRecord);

	void setBookFavorite(long bookId, boolean isFavorite);

	void scrollToPosition(int bookId, int currentScrollOffset);
}
