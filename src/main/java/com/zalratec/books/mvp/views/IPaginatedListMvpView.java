/*
 * Declares how a presenter feeds a paged book list to its view: each new page arrives with its
 * sort mode and a flag for replacing rather than appending, plus progress and preloader control.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Interface for populating the UI with the list of books.
 */
public interface IPaginatedListMvpView extends MvpView {

    /**
     * Runs once; a page delivered while no view is attached waits until one attaches.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void onNewPageLoaded(@NonNull List<BookInfo> availableBooksList,
                         @Nullable BookListSortMode bookSortMode,
                         boolean isNeedToReplaceCurrentList);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showBookListProgressIndicator(boolean isVisible);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void hidePreloader();
}
