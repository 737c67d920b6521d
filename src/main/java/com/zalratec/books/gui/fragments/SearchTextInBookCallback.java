/*
 * Applies search picks to the in-book search fragment. As a result listener, it submits typed text
 * as a final query and hides the keyboard. As an item listener, mode 0 re-runs a history entry's
 * text and shows it in the action bar, and any other mode jumps the book to a chosen match. The
 * jump stores the results and the chosen index, drops the pending debounced search, navigates, and
 * may log the navigation. It then closes reader settings, updates the current book's last action
 * date in the background, and closes the search.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.ReadProgressInfo;
import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeType;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Callback receiving a selected search history entry, a selected search result or a search query,
 * and applying it to the search in this Fragment.
 */
public final class SearchTextInBookCallback implements OnItemClickListener, ICallbackResultListener<String>
{
    /**
     * Picks the branch in onItemClicked: 0 handles a history entry, and any other value handles a
     * search match.
     */
    public final int mode;
    public final SearchTextInBookFragment fragment;

    public SearchTextInBookCallback(SearchTextInBookFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onResult(String searchText)
    {
        SearchTextInBookFragment fragment = this.fragment;
        String query = searchText;
        SearchTextPresenter presenter = fragment.presenter;
        // The call runs while holding the presenter's monitor, as the history branch does.
        synchronized (presenter) {
            presenter.onSearchTextChanged(query, true);
        }
        // The keyboard is hidden only when the fragment still has a view, since the window token
        // comes from that view.
        if (fragment.getView() != null) {
            Context context = fragment.getContext();
            View view = fragment.getView();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClicked(Object item, int mode)
    {
        switch (this.mode) {
            default:
                SearchTextInBookFragment fragment = this.fragment;
                TextSearchResult searchMatch = (TextSearchResult) item;
                fragment.helper.closeKeyboard(fragment.searchInput, fragment.getActivity());
                SearchTextPresenter searchPresenter = fragment.presenter;
                // historyLimit is read as the navigation source: 0 means no event is logged, and
                // the value minus one picks the action label.
                int navigationSource = fragment.historyLimit;
                int position = searchMatch.pos_start;
                ArrayList results = fragment.searchResults;
                // The results and index are stored and the pending debounced search is dropped.
                searchPresenter.readerController.setSearchResults(results);
                // The method's second argument, not the mode field, is taken as the selected
                // result index.
                searchPresenter.readerController.setCurrentlySelectedSearchResult(mode);
                searchPresenter.pendingActions.removeCallbacks(searchPresenter.debouncer);
                Book session = searchPresenter.book;
                if (session != null) {
                    // The reader moves to the match's start offset; a null book skips navigation,
                    // logging and the date update, but the search still closes.
                    session.navigateToPosition(new ReadProgressInfo(position), true, false);
                    if (navigationSource != 0) {
                        int sourceIndex = navigationSource - 1;
                        String action;
                        // For example, a source of 3 gives index 2 and the third label, while a
                        // source of 4 or more gives index 3 or higher and the last label, which is
                        // then paired with the search text.
                        if (sourceIndex == 0) {
                            action = "Переход из оглавления";
                        } else if (sourceIndex == 1) {
                            action = "Переход по закладкам";
                        } else if (sourceIndex == 2) {
                            action = "Переход по цитатам";
                        } else {
                            action = "Переход по результатам поиска";
                        }
                        // Navigation through search results is labelled with the query, other navigation with the book title.
                        String label = action.equals("Переход по результатам поиска")
                                ? searchPresenter.searchText : searchPresenter.book.getBookInfo().getTitle();
                        searchPresenter.statisticsHelper.logBookNavigateEvent(label, action);
                    }
                    searchPresenter.readerController.publishUiChangeInfo(new UiChangeInfo(UiChangeType.CLOSE_SETTINGS));
                    Book currentSession = searchPresenter.bookManager.getCurrentBook();
                    // The last action date is updated only for the book manager's current book,
                    // and only while the reader controller's flag allows it.
                    if (currentSession != null && searchPresenter.readerController.getCanUpdateLastActionDate().get()) {
                        CompositeDisposable disposables = searchPresenter.disposables;
                        long bookId = currentSession.getBookInfo().getId();
                        // The update runs on the IO scheduler and reports back on the main thread;
                        // success does nothing and errors are only printed.
                        io.reactivex.disposables.Disposable observer = searchPresenter.bookManager.updateLastActionDate(bookId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(updated -> { }, Throwable::printStackTrace);
                        // Adding the subscription to the presenter's composite lets the presenter
                        // dispose of it along with its other work.
                        disposables.add(observer);
                    }
                }
                fragment.closeSearch();
                break;
            case 0:
                SearchTextInBookFragment searchFragment = this.fragment;
                BookSearchHistory historyItem = (BookSearchHistory) item;
                SearchTextPresenter presenter = searchFragment.presenter;
                String searchedText = historyItem.getSearchedText();
                synchronized (presenter) {
                    presenter.onSearchTextChanged(searchedText, true);
                }
                // When the action bar holder is absent, only the query and the keyboard are
                // updated.
                if (searchFragment.actionBarHolder != null) {
                    searchFragment.actionBarHolder.updateSearchText(historyItem.getSearchedText());
                }
                searchFragment.helper.closeKeyboard(searchFragment.searchInput, searchFragment.getActivity());
                break;
        }
    }
}
