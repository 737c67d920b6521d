package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.ArrayList;

import unnamed.ActionBarHolder;
import unnamed.CompletableSource;
import unnamed.ConsumerObserver;
import unnamed.DeferredObservable;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.EnumUtils;
import unnamed.FileItemListener;
import unnamed.Functions;
import unnamed.IoScheduler;
import unnamed.ReaderAnalytics;
import unnamed.ReaderCommand;
import unnamed.ReaderSession;
import unnamed.ResultListener;
import unnamed.SchedulerProvider;
import unnamed.SearchMatch;
import unnamed.SearchState;
import unnamed.SessionAction;
import unnamed.TextPosition;
import unnamed.TextRange;
import unnamed.UpdateReadTimeTask;

/**
 * Callback receiving a selected search history entry, a selected search result or a search query,
 * and applying it to the search in this Fragment.
 */
public final class SearchTextInBookCallback implements FileItemListener, ResultListener
{
    /**
     * Picks the branch in onItemSelected: 0 handles a history entry, and any other value handles a
     * search match.
     */
    public final int mode;
    public final SearchTextInBookFragment fragment;

    public SearchTextInBookCallback(SearchTextInBookFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Treats searchText as a String, so any other type throws ClassCastException. The keyboard is
     * hidden only while the fragment still has a view to take the window token from.
     */
    @Override
    public void onResult(Object searchText)
    {
        SearchTextInBookFragment fragment = this.fragment;
        String query = (String) searchText;
        SearchTextPresenter presenter = fragment.presenter;
        // Changes the text while holding the presenter's monitor, as the history branch does.
        synchronized (presenter) {
            presenter.onSearchTextChanged(query, true);
        }
        if (fragment.getView() != null) {
            Context context = fragment.getContext();
            View view = fragment.getView();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The switch uses this.mode. The mode parameter is the position of the selected item and
     * becomes the current result index.
     */
    @Override
    public void onItemSelected(int mode, Object item)
    {
        switch (this.mode) {
            default:
                SearchTextInBookFragment fragment = this.fragment;
                TextRange searchMatch = (SearchMatch) item;
                fragment.KeyboardHelper.hideKeyboard(fragment.searchInput, fragment.getActivity());
                SearchTextPresenter searchPresenter = fragment.presenter;
                int navigationSource = fragment.historyLimit;
                int position = searchMatch.start;
                ArrayList results = fragment.searchResults;
                // The results and index are stored, the pending result is dropped and the status
                // is set to 1 before runSearch is called.
                SearchState searchState = searchPresenter.searchState;
                searchState.results = results;
                searchState.resultIndex = mode;
                SearchState state = searchPresenter.searchState;
                state.pendingResult = null;
                state.status = 1;
                searchPresenter.runSearch(searchPresenter.searchText);
                ReaderSession session = searchPresenter.shelfRecord;
                // Without a session nothing is navigated or logged, but the search is still closed
                // below.
                if (session != null) {
                    session.navigateTo(new TextPosition(position), true, false);
                    // A navigationSource of 0 skips analytics. Ordinals 0 to 2 get their own
                    // labels, and every other ordinal falls back to the search-results label.
                    if (navigationSource != 0) {
                        int sourceIndex = EnumUtils.ordinal(navigationSource);
                        String action;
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
                                ? searchPresenter.searchText : searchPresenter.shelfRecord.book.getTitle();
                        ReaderAnalytics.logNavigation(label, action);
                    }
                    SearchState commandTarget = searchPresenter.searchState;
                    ReaderCommand command = new ReaderCommand();
                    command.code = 25;
                    commandTarget.post(command);
                    ReaderSession currentSession = searchPresenter.bookManager.currentSession;
                    // Read time is stored only for an opened book. The timestamp is taken at
                    // selection time, and the update runs on the IO scheduler.
                    if (currentSession != null && searchPresenter.searchState.bookOpened.get()) {
                        CompositeDisposable disposables = searchPresenter.disposables;
                        long bookId = currentSession.book.id;
                        BookDao bookDao = searchPresenter.bookManager.bookDao;
                        long currentTimeMillis = System.currentTimeMillis();
                        UpdateReadTimeTask updateTask = new UpdateReadTimeTask(bookDao, bookId, currentTimeMillis);
                        CompletableSource completable = new DeferredObservable(updateTask)
                                .observeOn(SchedulerProvider.getScheduler())
                                .subscribeOn(IoScheduler.IO);
                        SessionAction onComplete = new SessionAction(4, currentSession);
                        ConsumerObserver observer = new ConsumerObserver(onComplete,
                                Functions.ERROR_CONSUMER, Functions.EMPTY_CONSUMER);
                        completable.subscribe(observer);
                        // Registering the observer lets the presenter's disposables cancel an
                        // unfinished update.
                        disposables.add(observer);
                    }
                }
                fragment.closeSearch();
                break;
            // Reruns the entry's query and copies it into the title only when both the holder and
            // its title view exist. The search panel stays open.
            case 0:
                SearchTextInBookFragment searchFragment = this.fragment;
                BookSearchHistory item1 = (BookSearchHistory) item;
                SearchTextPresenter presenter = searchFragment.presenter;
                String str = item1.getQuery();
                synchronized (presenter) {
                    presenter.onSearchTextChanged(str, true);
                }
                if (searchFragment.actionBarHolder != null) {
                    ActionBarHolder actionBarHolder = searchFragment.actionBarHolder;
                    String query = item1.getQuery();
                    if (actionBarHolder.titleText != null) {
                        actionBarHolder.titleText.setText(query);
                    }
                }
                searchFragment.KeyboardHelper.hideKeyboard(searchFragment.searchInput, searchFragment.getActivity());
                break;
        }
    }
}
