package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnegative;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Interface for the class responsible for book list stuff visualization at the view level.
 */
public interface IBookListView extends IBookDownloadView, IPaginatedListMvpView {

    /**
     * Open fragment screen with the additional book info.
     *
     * @param book Book for which we should show the info.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void openAboutBookScreenForBook(@NonNull BookInfo book);

    /**
     * Update title of specified book at the UI level.
     *
     * @param bookId   Id of the book which title was updated.
     * @param newTitle New book title.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateBookTitle(long bookId, @NonNull String newTitle);

    /**
     * Update authors of specified book at the UI level.
     *
     * @param bookId     Id of the book which authors were updated.
     * @param newAuthors New book authors.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateBookAuthors(long bookId, @NonNull List<String> newAuthors);

    /**
     * Update book exist state at the UI level.
     *
     * @param bookId  ID of the book which exist state was updated.
     * @param isExist True if this book exists at the device, false otherwise.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateBookExistState(long bookId, boolean isExist);

    /**
     * Update read positions of the passing books.
     *
     * @param newReadProgressArray Map where key is the Book ID and value is its read position.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateTargetBooksReadPositions(@NonNull Map<Long, Integer> newReadProgressArray);

    /**
     * Update path at the UI level.
     *
     * @param bookId  ID of the book which path was updated.
     * @param newPath New book location on the file system.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateBookPath(long bookId, @NonNull String newPath);

    /**
     * Update cloud sync statuses of the passing books.
     *
     * @param newCloudSyncStatusesArray Array where key is the Book ID and value is its cloud sync status.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateTargetCloudSyncStatuses(@NonNull LongSparseArray<BookCloudFileStatus> newCloudSyncStatusesArray);

    /**
     * Called when the book list is being edited and the selected books are changed.
     *
     * @param selectedLocalBookIds Set of local book IDs which are selected.
     * @param doNotRedrawItem      If true is specified, this call is only intended to update the editing UI, not the
     *                             entire list.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onBooksSelected(@NonNull final Set<Long> selectedLocalBookIds, boolean doNotRedrawItem);

    /**
     * Set the book list edit mode as enabled or disabled. This state changes visualization of some elements of the UI
     * and also book or bookmark item views.
     *
     * @param enabled                           True if the book list is now in editing state, false if the editing
     *                                          state is over and the list is back to normal state.
     * @param isSelectAllCheckboxWasChecked     True if all the books from the list are selected, false otherwise.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setEditBookListModeEnabled(boolean enabled, boolean isSelectAllCheckboxWasChecked);

    /**
     * Show or hide the message box allowing user to confirm the removal operation with the undo button.
     *
     * @param show           True to show the message box, false to hide it.
     * @param booksQuantity  Quantity of the books being deleted.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showDeleteSnackBar(boolean show, int booksQuantity);

    /**
     * Only the latest call is kept for replay. Calling with visible false replaces an earlier
     * true, so a reattached view gets the hidden panel.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setEmptyListPanelVisibility(boolean visible, boolean showNothingFoundText,
                                     boolean hasHiddenBooks);

    /**
     * missingBooksCount must be zero or more. The latest combination of isVisible, isHiddenByUser
     * and count is replayed as one unit on reattach, so all three should describe the current
     * state together.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setMissingBooksBannerVisibility(boolean isVisible, boolean isHiddenByUser,
                                         @Nonnegative int missingBooksCount);

    /**
     * Runs once. If no view is attached, the dialog is held until one attaches and is then
     * dropped, so recreating the view does not show it again. A second call made before delivery
     * queues a second dialog.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showDialogForMissingBooks();
}
