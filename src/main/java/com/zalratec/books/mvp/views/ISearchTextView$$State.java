/*
 * Queues and forwards the text-search view's calls: clearing the input, delivering results,
 * toggling searching mode, refreshing search history and showing a go-to-page field. Each method
 * builds a command, passes it to the inherited viewCommands queue, and forwards the same arguments
 * to every attached view. Clearing uses SkipStrategy and is never kept. The other four use
 * AddToEndSingleStrategy, which keeps only the newest command of each kind, so a view that
 * attaches later gets the latest results, mode, history and field state replayed.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.data.db.BookSearchHistory;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class ISearchTextView$$State extends MvpViewState<ISearchTextView> implements ISearchTextView {
    /**
     * Built only for the queue's bookkeeping; SkipStrategy does not keep it, so it is never
     * replayed on a later attach.
     */
    public class OnClearSearchInputCommand extends ViewCommand<ISearchTextView> {
        public OnClearSearchInputCommand() {
            super("onClearSearchInput", SkipStrategy.class);
        }

        @Override
        public void apply(ISearchTextView mInternalViewStub) {
            mInternalViewStub.onClearSearchInput();
        }
    }

    @Override
    public void onClearSearchInput() {
        OnClearSearchInputCommand mInternalViewCommand = new OnClearSearchInputCommand();
        viewCommands.beforeApply(mInternalViewCommand);

        // With no view, the clear request is simply discarded, since it was never queued.
        if (hasNotView()) {
            return;
        }

        for (ISearchTextView mInternalViewStubCall : views) {
            mInternalViewStubCall.onClearSearchInput();
        }

        viewCommands.afterApply(mInternalViewCommand);
    }

    /**
     * Holds the results list as passed, with no copy, so later changes to that list show up on
     * replay. The list may be null per the interface.
     */
    public class OnSearchResultsAvailableCommand extends ViewCommand<ISearchTextView> {
        public final List<TextSearchResult> results;

        public OnSearchResultsAvailableCommand(List<TextSearchResult> results) {
            super("onSearchResultsAvailable", AddToEndSingleStrategy.class);
            this.results = results;
        }

        @Override
        public void apply(ISearchTextView mInternalViewStub) {
            mInternalViewStub.onSearchResultsAvailable(results);
        }
    }

    @Override
    public void onSearchResultsAvailable(List<TextSearchResult> results) {
        OnSearchResultsAvailableCommand mInternalViewCommand = new OnSearchResultsAvailableCommand(results);
        // AddToEndSingleStrategy removes any earlier command of this class before adding this one,
        // so only the newest results are kept.
        viewCommands.beforeApply(mInternalViewCommand);

        // Unlike clearing, returning here keeps the command, and it is replayed when a view
        // attaches.
        if (hasNotView()) {
            return;
        }

        for (ISearchTextView mInternalViewStubCall : views) {
            mInternalViewStubCall.onSearchResultsAvailable(results);
        }

        // afterApply leaves add-to-end-single commands in place, so the results are replayed again
        // on each reattach.
        viewCommands.afterApply(mInternalViewCommand);
    }

    /**
     * Keeps only the latest searching flag, so a reattached view shows the same mode.
     */
    public class SetIsSearchingViewModeCommand extends ViewCommand<ISearchTextView> {
        public final boolean isSearching;

        public SetIsSearchingViewModeCommand(boolean isSearching) {
            super("setIsSearchingViewMode", AddToEndSingleStrategy.class);
            this.isSearching = isSearching;
        }

        @Override
        public void apply(ISearchTextView mInternalViewStub) {
            mInternalViewStub.setIsSearchingViewMode(isSearching);
        }
    }

    @Override
    public void setIsSearchingViewMode(boolean isSearching) {
        SetIsSearchingViewModeCommand mInternalViewCommand = new SetIsSearchingViewModeCommand(isSearching);
        viewCommands.beforeApply(mInternalViewCommand);

        if (hasNotView()) {
            return;
        }

        for (ISearchTextView mInternalViewStubCall : views) {
            mInternalViewStubCall.setIsSearchingViewMode(isSearching);
        }

        viewCommands.afterApply(mInternalViewCommand);
    }

    /**
     * Keeps the latest history list as passed; an older queued history is replaced, not merged.
     */
    public class UpdateSearchHistoryListCommand extends ViewCommand<ISearchTextView> {
        public final List<BookSearchHistory> bookSearchHistories;

        public UpdateSearchHistoryListCommand(List<BookSearchHistory> bookSearchHistories) {
            super("updateSearchHistoryList", AddToEndSingleStrategy.class);
            this.bookSearchHistories = bookSearchHistories;
        }

        @Override
        public void apply(ISearchTextView mInternalViewStub) {
            mInternalViewStub.updateSearchHistoryList(bookSearchHistories);
        }
    }

    @Override
    public void updateSearchHistoryList(List<BookSearchHistory> bookSearchHistories) {
        UpdateSearchHistoryListCommand mInternalViewCommand = new UpdateSearchHistoryListCommand(bookSearchHistories);
        viewCommands.beforeApply(mInternalViewCommand);

        if (hasNotView()) {
            return;
        }

        for (ISearchTextView mInternalViewStubCall : views) {
            mInternalViewStubCall.updateSearchHistoryList(bookSearchHistories);
        }

        viewCommands.afterApply(mInternalViewCommand);
    }

    /**
     * Stores visibility and the page number together, so replay restores both. The number is
     * nullable per the interface and is passed on as is.
     */
    public class ShowGoToPageFieldCommand extends ViewCommand<ISearchTextView> {
        public final boolean show;
        public final Integer pageNumber;

        public ShowGoToPageFieldCommand(boolean show, Integer pageNumber) {
            super("showGoToPageField", AddToEndSingleStrategy.class);
            this.show = show;
            this.pageNumber = pageNumber;
        }

        @Override
        public void apply(ISearchTextView mInternalViewStub) {
            mInternalViewStub.showGoToPageField(show, pageNumber);
        }
    }

    @Override
    public void showGoToPageField(boolean show, Integer pageNumber) {
        ShowGoToPageFieldCommand mInternalViewCommand = new ShowGoToPageFieldCommand(show, pageNumber);
        viewCommands.beforeApply(mInternalViewCommand);

        if (hasNotView()) {
            return;
        }

        for (ISearchTextView mInternalViewStubCall : views) {
            mInternalViewStubCall.showGoToPageField(show, pageNumber);
        }

        viewCommands.afterApply(mInternalViewCommand);
    }
}
