package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.BookInfo;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Interface of screen that allows to change information about book.
 */
public interface IEditBookDetailsMvpView extends MvpView {

    /**
     * Apply changes.
     *
     * @param bookInfo        Modified data about book.
     * @param titleWasChanged {@code true} if book title was changed, or {@code false} if it
     *                        is unchanged.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void applyChanges(@NonNull BookInfo bookInfo, boolean titleWasChanged);

    /**
     * Return back
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void closeScreen();

    /**
     * Show information about book on fields.
     *
     * @param title   Book title.
     * @param authors Authors name list.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void fillBookDetailsFields(String title, String authors);

    /**
     * Refreshes the action buttons from the current title and authors text. Under
     * AddToEndSingleStrategy only the newest call is kept, and it is replayed when a view attaches
     * again.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateActionButtons(@NonNull String title, @NonNull String authors);
}
