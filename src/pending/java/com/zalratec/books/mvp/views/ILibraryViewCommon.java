/*
 * Extends the info-message view with library screen commands. Methods marked
 * AddToEndSingleStrategy describe state: Moxy keeps only the latest call of each and replays it to
 * a view that attaches later. Methods marked OneExecutionStateStrategy are one-off events
 * delivered once.
 */
package com.zalratec.books.mvp.views;

import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.views.menu.MultiSelectItemMode;

import java.util.List;
import java.util.Set;

import javax.annotation.Nonnegative;

/**
 * Common interface for library views
 */
public interface ILibraryViewCommon extends IInfoMessageSupportingMvpView
{
    /**
     * Both arguments may be null; only the most recent list and sort mode are kept for replay.
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void onBookListLoaded(@Nullable List<BookInfo> bookList, @Nullable BookListSortMode sortMode);

    /**
     * Updates book list elements when selection mode status changed
     * @param selectedBookIds book ids of selected books
     */
    @StateStrategyType(value= AddToEndSingleStrategy.class)
    void onBooksSelected(@NonNull Set<Long> selectedBookIds,
                         int currentlyProcessedBookId, boolean isSelected);

    /**
     * Books were removed
     */
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void onBooksDeleted(@NonNull Set<Integer> removedBookIds);

    /**
     * Opens book details screen
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void openAboutBookScreenForBook(@NonNull BookInfo fb2Book);

    /**
     * Opens book in reader
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void openBook(@NonNull BookInfo bookInfo);

    /**
     * Exits search text input mode
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void exitSearchTextInputMode();

    /**
     * Enables or hides continue reading block
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void refreshContinueReadingBlock(@Nullable BookInfo continueReadingBookInfo, boolean isLoading);

    /**
     * Enables or disables last read book block
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void setLastReadBookBlockEnabled(boolean isEnabled);

    /**
     * Collapses book details view if it was expanded
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void collapseLastReadBookViewIfExpanded();

    /**
     * All three flags travel in one command, so the view always gets them together, and only the
     * last call is replayed.
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void setEmptyListPanelVisibility(boolean isVisible, boolean isCompactVariant,
                                     boolean isFilteredListEmpty);

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void setFloatingButtonVisibilityAnimated(boolean isVisible);

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void setEditBookListModeEnabled(boolean isEditModeEnabled);

    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void updateEditModeButtonVisibility(@NonNull MultiSelectItemMode multiSelectItemMode);

    /**
     * selectedItemIndex is an index into the array resource sortArrayResId and must not be
     * negative; both are replayed together as the latest sort state.
     */
    @StateStrategyType(value= AddToEndSingleStrategy.class)
    void updateSortListModes(@ArrayRes int sortArrayResId,
                             @Nonnegative int selectedItemIndex);

    /**
     * Hides/shows sort settings panel
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void toggleSortSettingsPanelVisibility();

    /**
     * Carries both visibility and whether the change is animated; the replayed latest call keeps
     * the animation flag it was sent with.
     */
    @StateStrategyType(value= AddToEndSingleStrategy.class)
    void setIsLoadingIndicatorVisibility(boolean isVisible, boolean isAnimated);

    /**
     * Controls visibility of the search icon
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void updateSearchIconVisibility(boolean isVisible);

    /**
     * Opens file picker for files and directories
     */
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void openFilePickerForFilesAndDirs();

    /**
     * Sent once and not replayed, so a view that attaches later does not receive the last screen
     * name.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void updateCurrentScreenName(@NonNull String resultStatsScreenName);

    /**
     * One-shot notification sent after a book context menu has been shown.
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void afterBookContextMenuShown();
}
