package com.zalratec.books.mvp.views;

import androidx.annotation.ArrayRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.menu.MultiSelectItemMode;
import com.zalratec.books.utils.FirstRevealContentManager;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnegative;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Methods for using in presenter
 */
public interface ILibraryView extends MvpView, IBookDownloadView {
    /**
     * Delivered once; a view attached after this call never receives the shelf count.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onShelvesCreated(int shelvesCount);

    /**
     * Change the positions array for books with specified IDs
     *
     * @param newReadProgressArray array of book ID - read position pairs
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateTargetBooksReadPositions(@NonNull Map<Long, Integer> newReadProgressArray);

    /**
     * Called on synchronization error
     *
     * @param isSpaceExceedError flag of a space exceed error case
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onSyncError(boolean isSpaceExceedError);

    /**
     * Select specified tab by its index
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void selectTabByIndex(@Nonnegative int index);

    /**
     * Show/ hide the floating button with animation
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void setFloatingButtonVisibilityAnimated(boolean visible);

    /**
     * Switch book selection mode on /off
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setEditBookListModeEnabled(boolean enabled, boolean isSelectAllCheckboxWasChecked);

    /**
     * Show/ hide LastReadBook block
     *
     * @param visible flag of visibility
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setLastReadBookBlockEnabled(boolean visible);

    /**
     * Called when LastReadBook block is initialized
     *
     * @param firstRevealContentManager an instance of {@link FirstRevealContentManager} for
     *                                  managing the views contained in the block
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onLastReadBlockInitialized(@NonNull FirstRevealContentManager firstRevealContentManager);

    /**
     * Called when the set of selected books has changed
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onBooksSelected(@NonNull Set<Long> selectedLocalBookIds,
                         long selectableItemsTotalCount, boolean isSelectAllCheckboxWasChecked,
                         boolean doNotRedrawItem);

    /**
     * Show/ hide menu icons
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateMenuIconsVisibility(boolean visible);

    /**
     * Refresh values of the block for accessing the last read book
     *
     * @param book          information about the last read book
     * @param forceRefresh  flag of forced refresh
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void refreshContinueReadingBlock(@Nullable BookInfo book, boolean forceRefresh);

    /**
     * One-shot, so a view that is recreated does not show the decoration again.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showNewYearDecoration();

    /**
     * Set selected sort settings for sorting lists
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateSortListModes(@ArrayRes int sortModesResId, @Nonnegative int selectedIndex);

    /**
     * Set current screen name
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateCurrentScreenName(@NonNull String screenName);

    /**
     * Show/ hide the sort settings panel
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void toggleSortSettingsPanelVisibility();

    /**
     * Open the file picker to choose a parent folder for search for the books
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void openFilePickerForDir();

    /**
     * Open the file picker to choose files and parent folders for search for the books
    */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void openFilePickerForFilesAndDirs();

    /**
     * Initialize list for storing sort modes using spinner view
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void initSortSpinner();

    /**
     * One-shot; a view that attaches later does not get this request.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void exitSearchTextInputMode();

    /**
     * Called after the book context menu has been shown
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void afterBookContextMenuShown();

    /**
     * One-shot; the collapse is not replayed when a view reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void collapseLastReadBookViewIfExpanded();

    /**
     * Only the latest mode is kept and reapplied to each newly attached view.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateEditModeButtonVisibility(@NonNull MultiSelectItemMode multiSelectItemMode);

    /**
     * One-shot, unlike showFloatingButton, whose last value is reapplied on reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void hideFab();

    /**
     * One-shot, so reattaching the view never opens the same book a second time.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void openBook(@NonNull BookInfo book);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void openActionMenu();

    /**
     * One-shot, so the dialog is not reopened when the view is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showSelectShelvesDialogForSingleBook(@NonNull BookInfo book,
                                              boolean autoSelectIfSingleShelf);

    /**
     * One-shot, like the single-book variant; the ID set is passed through unchanged.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showSelectShelvesDialogForBooksWithIds(@NonNull Set<Long> bookIds,
                                                boolean autoSelectIfSingleShelf);

    /**
     * This overload has no strategy annotation, yet the state class records it as a one-execution
     * command.
     */
    void showSnackBarMessage(@NonNull String message, boolean isShortDuration,
                             @NonNull CommonSnackBarManager.SnackBarType type);

    /**
     * Takes a string resource ID; the other overloads take literal text or format arguments.
     */
    void showSnackBarMessage(@StringRes int msgResourceId, boolean isShortDuration,
                             @NonNull CommonSnackBarManager.SnackBarType type);

    /**
     * formatArgs are forwarded to the view exactly as given.
     */
    void showSnackBarMessage(@NonNull int messageId, boolean isShortDuration,
                             @NonNull CommonSnackBarManager.SnackBarType type,
                             Object... formatArgs);

    /**
     * quantity is passed separately from formatArgs, and both are forwarded unchanged.
     */
    void showSnackBarQuantityMessage(@NonNull int messageId, int quantity,
                                     boolean isShortDuration,
                                     @NonNull CommonSnackBarManager.SnackBarType type,
                                     Object... formatArgs);

    /**
     * Redeclared from a parent interface to require the main thread and a one-shot delivery.
     */
    @Override
    @StateStrategyType(OneExecutionStateStrategy.class)
    @MainThread
    void showMessage(@StringRes int msgResourceId, boolean isShortDuration);

    /**
     * Literal-text form. Must be called on the main thread.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    @MainThread
    void showMessage(@NonNull String message, boolean isShortDuration);

    /**
     * Resource ID plus format arguments. Must be called on the main thread.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    @MainThread
    void showMessage(@NonNull int msgResourceId, boolean isShortDuration,
                     Object... formatArgs);

    /**
     * The last requested visibility is kept and reapplied to every view that attaches later.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showFloatingButton(boolean show);

    /**
     * Only the latest visibility survives and is reapplied on attach.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateSearchIconVisibility(boolean visible);
}
