/*
 * Declares the text-search view's calls. Only clearing the input is transient and dropped when no
 * view is attached. Results, searching mode, history and the go-to-page field are kept as their
 * latest values and restored on attach.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.data.db.BookSearchHistory;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ISearchTextView extends MvpView {

    @StateStrategyType(SkipStrategy.class)
    void onClearSearchInput();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSearchResultsAvailable(@Nullable List<TextSearchResult> searchResults);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setIsSearchingViewMode(boolean isSearching);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateSearchHistoryList(@NonNull List<BookSearchHistory> bookSearchHistories);

    /**
     * The page number may be null; it is passed through unchanged.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showGoToPageField(boolean isVisible, @Nullable Integer currentNumber);
}
