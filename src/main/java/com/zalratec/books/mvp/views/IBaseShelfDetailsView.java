/*
 * Declares the calls a shelf-details presenter makes on its screen, extending the download,
 * paginated-list and Moxy view contracts. Each @StateStrategyType picks how the Moxy view state
 * keeps a call. AddToEndSingleStrategy keeps the latest call of its kind for views that attach
 * later; OneExecutionStateStrategy delivers a call once and then drops it. The four snackbar
 * methods at the end have no annotation here, and the view state queues them as one-execution
 * commands.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;
import com.zalratec.books.interactors.ShelfStatistic;
import com.zalratec.books.mvp.model.ShelfDetailsScreenModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IBaseShelfDetailsView extends IBookDownloadView, MvpView, IPaginatedListMvpView {

    /**
     * Lasting state: the latest model is what a recreated screen is rendered from.
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void render(@NonNull ShelfDetailsScreenModel model);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void openAboutBookScreen(@NonNull BookInfo book);

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void setTopBlockEnabled(boolean visible);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void closeScreen();

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void openBook(@NonNull BookInfo openBook);

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void cancelSearchMode();

    /**
     * The shelf may be null, and implementations must accept that.
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void onShelfLoaded(@Nullable ShelfRecord shelf);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void onFileImportFinishedWithResult(@NonNull FileImportLayoutState finishState);

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void onFileImportStateChanged(@NonNull FileImportLayoutState newState);

    /**
     * The per-book update methods from here on are one-execution, so every pending change is
     * delivered once, in call order.
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void updateBookExistState(long bookId, boolean isExist);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void updateBookAuthors(long bookId, @NonNull List<String> newAuthors);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void updateBookTitle(long bookId, @NonNull String newTitle);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void updateShelfProgress(@NonNull ShelfStatistic shelfStatistic);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void updateOverflowMenu(@NonNull ShelfDetailsScreenModel model);

    /**
     * Handle changes in book position
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void updateTargetBooksReadPositions(@NonNull Map<Long, Integer> newReadProgressArray);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void updateTargetBooksFinishFlag(@NonNull Set<Long> booksIdsBecomesFinished,
                                     @NonNull Set<Long> booksIdsBecomesUnfinished);

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void initSortSpinner();

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showBookHiddenSnackbar();

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void updateVisibilityButtonState(boolean hidden);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showDeleteShelfConfirmationDialog();

    /**
     * Lasting state, unlike the other snackbars: the latest show flag and count are replayed to a
     * recreated view.
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void showDeleteSnackBar(boolean show, int booksQuantity);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showMessage(@NonNull String message);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showCustomToastMessage(@NonNull String message, boolean isShortDuration);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showImportErrorMessage(int filesAddedCount, int filesNotAddedCount);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showDialogForMissingBooks();

    /**
     * Lasting state, so the panel's last visibility survives view recreation.
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void setNothingFoundPanelVisibility(boolean visible);

    /**
     * Text variant. The next two methods take a string resource id instead, the second also with
     * format arguments.
     */
    void showSnackBarMessage(@NonNull String message, boolean isShortDuration,
                             @NonNull CommonSnackBarManager.SnackBarType type);

    void showSnackBarMessage(@StringRes int msgResourceId,
                             boolean isShortDuration,
                             @NonNull CommonSnackBarManager.SnackBarType type);

    void showSnackBarMessage(@NonNull int msgResourceId,
                             boolean isShortDuration,
                             @NonNull CommonSnackBarManager.SnackBarType type,
                             Object... formatArgs);

    /**
     * quantity and formatArgs are passed on to the view unchanged. The view state stores
     * formatArgs as a single array.
     */
    void showSnackBarQuantityMessage(@NonNull int msgResourceId,
                                     int quantity,
                                     boolean isShortDuration,
                                     @NonNull CommonSnackBarManager.SnackBarType type,
                                     Object... formatArgs);
}
