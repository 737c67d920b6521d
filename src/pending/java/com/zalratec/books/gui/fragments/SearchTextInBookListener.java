/*
 * Handles two kinds of input on the in-book search screen: a submitted query, and a tap on a list
 * item whose meaning depends on actionType. A submitted query and a history entry both rerun the
 * presenter's search while holding the presenter's lock, then hide the keyboard. Any other
 * actionType treats the tapped item as a search hit. It stores the fragment's result list and the
 * selected index in the presenter's search state and jumps the reader session to the hit's offset.
 * It also logs a navigation event when a source is set, dispatches a reader event, may schedule a
 * last-read timestamp update on a background thread, and finally closes the search UI.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.ArrayList;

import unnamed.ActionItemClickListener;
import unnamed.AnalyticsEvents;
import unnamed.AsyncSource;
import unnamed.BackgroundSchedulers;
import unnamed.BookLibrary;
import unnamed.CallableSource;
import unnamed.ErrorHandlers;
import unnamed.MainThread;
import unnamed.MultiServiceFacade;
import unnamed.ReaderEvent;
import unnamed.ReaderPosition;
import unnamed.ReaderSession;
import unnamed.ReaderStateModel;
import unnamed.ResultObserver;
import unnamed.SearchBarHolder;
import unnamed.SearchQueryListener;
import unnamed.SearchResult;
import unnamed.SessionCallback;
import unnamed.SourceTypes;
import unnamed.UpdateLastReadTask;

public final class SearchTextInBookListener implements
        ActionItemClickListener,
        SearchQueryListener
{
    /**
     * 0 means tapped items are BookSearchHistory entries; any other value means they are
     * SearchResult hits.
     */
    public final int actionType;
    public final SearchTextInBookFragment fragment;

    public SearchTextInBookListener(SearchTextInBookFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(Object data) {
        // The query arrives as an Object; a non-String value makes this cast throw
        // ClassCastException.
        String query = (String) data;

        SearchTextInBookFragment fragment = this.fragment;
        SearchTextPresenter presenter = fragment.presenter;
        // Searches are serialized on the presenter's monitor, the same lock the history branch
        // takes.
        synchronized (presenter) {
            presenter.search(query, true);
        }

        // getView() is null before the view is created or after it is destroyed, so the keyboard
        // is hidden only while the fragment has a view. The window token comes from that view.
        if (fragment.getView() != null) {
            Context context = fragment.getContext();
            View view = fragment.getView();
            ((InputMethodManager) context.getSystemService("input_method"))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSearchResultSelected(int i, Object data) {
        switch (actionType) {
            case 0: {
                // A history tap runs the stored query again and copies it into the search bar's
                // text, but only if the bar and its text view exist.
                BookSearchHistory history = (BookSearchHistory) data;
                SearchTextPresenter presenter = fragment.presenter;
                String query = history.getQuery();
                synchronized (presenter) {
                    presenter.search(query, true);
                }
                SearchBarHolder searchBar = fragment.searchBar;
                if (searchBar != null) {
                    String text = history.getQuery();
                    TextView queryText = searchBar.queryText;
                    if (queryText != null) {
                        queryText.setText(text);
                    }
                }
                EditText input = fragment.searchInput;
                FragmentActivity activity = fragment.getActivity();
                MultiServiceFacade.hideKeyboard(input, activity);
                break;
            }
            default: {
                // The tapped position i becomes selectedIndex within fragment.searchResults, and
                // that list reference is assigned to the state directly.
                SearchResult result = (SearchResult) data;
                EditText input = fragment.searchInput;
                FragmentActivity activity = fragment.getActivity();
                MultiServiceFacade.hideKeyboard(input, activity);
                SearchTextPresenter presenter = fragment.presenter;
                int offset = result.offset;
                ArrayList results = fragment.searchResults;
                ReaderStateModel searchState = presenter.searchState;
                searchState.results = results;
                searchState.selectedIndex = i;
                // This is the same searchState object. currentMatch is cleared and navigationMode
                // is set to 1 before applyQuery reruns the presenter's current query.
                ReaderStateModel navigationState = presenter.searchState;
                navigationState.currentMatch = null;
                navigationState.navigationMode = 1;
                presenter.applyQuery(presenter.query);
                ReaderSession session = presenter.session;
                // Without a session nothing is navigated, logged or saved, but the search UI is
                // still dismissed below.
                if (session != null) {
                    session.goTo(new ReaderPosition(offset), true, false);
                    int navigationSource = fragment.navigationSource;
                    // A navigationSource of 0 skips analytics. Otherwise its ordinal picks the
                    // event name: ordinals 0, 1 and 2 each get their own name, and any other
                    // ordinal falls back to the search-results name.
                    if (navigationSource != 0) {
                        int sourceOrdinal = SourceTypes.ordinal(navigationSource);
                        String eventName;
                        if (sourceOrdinal != 0) {
                            if (sourceOrdinal != 1) {
                                if (sourceOrdinal != 2) {
                                    eventName = "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043f\u043e \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0430\u043c \u043f\u043e\u0438\u0441\u043a\u0430";
                                } else {
                                    eventName = "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043f\u043e \u0446\u0438\u0442\u0430\u0442\u0430\u043c";
                                }
                            } else {
                                eventName = "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043f\u043e \u0437\u0430\u043a\u043b\u0430\u0434\u043a\u0430\u043c";
                            }
                        } else {
                            eventName = "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u0438\u0437 \u043e\u0433\u043b\u0430\u0432\u043b\u0435\u043d\u0438\u044f";
                        }
                        // Only the search-results event carries the query text; the other event
                        // names carry the title of presenter.session's book.
                        String eventParam = eventName.equals("\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043f\u043e \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0430\u043c \u043f\u043e\u0438\u0441\u043a\u0430")
                                ? presenter.query : presenter.session.book.getTitle();
                        AnalyticsEvents.logNavigation(eventParam, eventName);
                    }
                    ReaderStateModel eventTarget = presenter.searchState;
                    ReaderEvent readerEvent = new ReaderEvent();
                    // Type 25 is dispatched to the search state after each jump that has a
                    // session, whether or not analytics ran.
                    readerEvent.type = 25;
                    eventTarget.dispatch(readerEvent);
                    ReaderSession currentSession = presenter.library.currentSession;
                    // The last-read update needs both the library's current session, which is read
                    // separately from presenter.session, and progress tracking enabled. The
                    // timestamp is taken here, before the task runs.
                    if (currentSession != null && presenter.searchState.progressTrackingEnabled.get()) {
                        BookLibrary library = presenter.library;
                        long bookId = currentSession.book.id;
                        long currentTimeMillis = System.currentTimeMillis();
                        BookRepository repository = library.repository;
                        UpdateLastReadTask task = new UpdateLastReadTask(repository, bookId, currentTimeMillis);
                        // The task runs on the io scheduler, and its result is delivered on the
                        // main thread to a SessionCallback built with 4 and the current session.
                        // Errors go to ErrorHandlers.DEFAULT.
                        AsyncSource source = new CallableSource(task)
                                .deliverOn(MainThread.scheduler())
                                .runOn(BackgroundSchedulers.io);
                        ResultObserver observer = new ResultObserver(new SessionCallback(4, currentSession), ErrorHandlers.DEFAULT);
                        source.start(observer);
                        // The started observer is kept in the presenter's subscriptions alongside
                        // its other observers.
                        presenter.subscriptions.add(observer);
                    }
                }
                // Dismissal happens on every result tap, with or without a session.
                fragment.dismissSearch();
                break;
            }
        }
    }

}
