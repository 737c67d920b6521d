package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.book.TextSearchResult;
import com.zalratec.books.interactors.ReaderController;
import com.zalratec.books.interactors.statistic.BookStatisticInteractor;
import com.zalratec.books.mvp.views.ISearchTextView;
import com.zalratec.books.utils.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.BackgroundSchedulers;
import unnamed.CallbackObserver;
import unnamed.Callbacks;
import unnamed.CompletionAction;
import unnamed.Debouncer;
import unnamed.EventStream;
import unnamed.SchedulerProvider;
import unnamed.SearchCallback;
import unnamed.SearchViewAction;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.TextMatcher;

/**
 * Text search in the open book: offline matching over page texts, a debounced online request, a
 * database lookup, and a jump to a page for numeric input.
 */
@InjectViewState
public class SearchTextPresenter extends MvpPresenter<ISearchTextView> {

    public final CompositeDisposable disposables = new CompositeDisposable();

    // Filled by App.components.inject(this) in the constructor, as SearchTextPresenter_MembersInjector
    // sets them.
    public BookManager bookManager;
    public StatisticsHelper statisticsHelper;
    public Context appContext;
    public ReaderController readerController;
    public UserSettings userSettings;
    public BookStatisticInteractor bookStatisticInteractor;
    public final Debouncer debouncer;

    public final TextMatcher searchMatcher = new TextMatcher();

    /**
     * -1 means no record. resetSearch restores this value.
     */
    public long recordId = -1;

    /**
     * Atomic because the unsynchronized onSearchTextChanged reads it as well as the synchronized
     * methods.
     */
    public final AtomicBoolean isSearching = new AtomicBoolean(false);


    public String searchText = "";

    public Book shelfRecord;

    /**
     * Set by restartSearch while a search is running. performSearch uses it up by skipping exactly
     * one run.
     */
    public boolean skipNextSearch = false;

    public final Handler pendingActions = new Handler(Looper.getMainLooper());

    public boolean hasQuery = false;

    public int matchCount = 0;

    public SearchTextPresenter() {

        App.components.inject(this);

        Object handler = Debouncer.handler;
        SearchCallback controller = new SearchCallback(this, 1);

        Debouncer debouncer = new Debouncer();
        debouncer.callback = controller;
        debouncer.delayMs = 2000;
        this.debouncer = debouncer;
    }

    /**
     * Events are produced on the worker and handled on main. The observer is tracked so onDestroy
     * ends the subscription.
     */
    public final void subscribeToSearch() {

        EventStream searchEvents = readerController.events.subscribeOn(BackgroundSchedulers.worker)
                .observeOn(SchedulerProvider.mainThread());
        CompletionAction onComplete = Callbacks.EMPTY_ACTION;
        CallbackObserver observer = new CallbackObserver(
                new SearchCallback(this, 2),
                new SearchCallback(this, 3),
                onComplete);
        searchEvents.subscribe(observer);

        disposables.add(observer);
    }

    /**
     * Clears the reader's query and highlight, cancels a pending debounced run and resets recordId
     * to -1. It then posts two view updates in order.
     */
    public final synchronized void resetSearch() {
        Book shelfRecord = this.shelfRecord;
        if (shelfRecord != null) {
            shelfRecord.clearSearchResults();
        }

        // Removed from the shared handler so a queued search cannot fire after the reset.
        Debouncer.handler.removeCallbacks(debouncer);

        searchText = "";

        recordId = -1;

        postAction(new SearchViewAction(this, 5));
        postAction(new SearchViewAction(this, 7));
    }

    /**
     * hasQuery is cleared before the reset. If a search is running, two more updates are posted
     * and the next performSearch run is skipped.
     */
    public final synchronized void restartSearch() {
        hasQuery = false;
        resetSearch();

        if (isSearching.get()) {

            postAction(new SearchViewAction(this, 3));
            postAction(new SearchViewAction(this, 4));

            skipNextSearch = true;
        }
    }

    /**
     * Always clears isSearching and posts an update, even for an empty query. Offline matching
     * runs when offline is set or the matcher allows it. The online request is posted unless
     * offline matching found something.
     */
    public final synchronized void performSearch(final boolean offline) {
        String query = searchText;

        isSearching.set(false);
        postAction(() -> getViewState().setIsSearchingViewMode(false));

        if (query.isEmpty()) {
            return;
        }

        // One pending skip absorbs exactly one call and is then reset.
        boolean needSkipCurrentFilterRun = skipNextSearch;
        if (needSkipCurrentFilterRun) {
            skipNextSearch = false;
        }
        else {

            boolean needCallOnline = true;

            if (offline || TextMatcher.canSearchOffline(query)) {
                ArrayList data = null;
                Book shelfRecord = this.shelfRecord;

                if (shelfRecord != null) {
                    // When no reader is attached, findMatches gets null page data.
                    data = shelfRecord.getPageTexts();
                }


                List results = searchMatcher.findMatches(query, data);
                // True when offline matching found at least one result. In that case the online
                // request is skipped.
                boolean noResultsFromOfflineFilter = results != null && results.size() != 0;

                needCallOnline = !noResultsFromOfflineFilter;


                // An empty but non-null list is still shown with quantity 0, and the online
                // request also follows.
                if (results != null) {
                    int size = results.size();
                    final List<TextSearchResult> foundResults = results;
                    postAction(() -> getViewState().onSearchResultsAvailable(foundResults));


                    int resourceId = R.plurals.search_result_match;

                    // The reader shows a quantity message; its format arguments hold one element,
                    // which is the array containing the size.
                    readerController.showQuantityMessage(resourceId, size, size);

                }
            }

            if (needCallOnline) {
                postAction(new SearchViewAction(this, 2));
            }
        }
    }

    /**
     * Queries of 3 or more characters, or 2 or more with searchRecord, start a search. They do not
     * when a search is running or the text equals the reader's current non-empty search text.
     * Numeric text from 1 to the page count jumps to that page instead of the default update.
     */
    public final void onSearchTextChanged(
            final String text,
            final boolean searchRecord) {

        final String searchText = text;

        boolean sendToInternetForSearch =
                searchText.length() >= 3 || (searchRecord && searchText.length() >= 2);
        if (sendToInternetForSearch) {
            hasQuery = true;

            if (shelfRecord != null) {
                if (!isSearching.get()
                        && (!searchText.equals(shelfRecord.lastSearchedText) || shelfRecord.lastSearchedText.length() <= 0)) {

                    if (searchRecord) {
                        searchInDatabase(searchText);
                    }

                    this.searchText = searchText;

                    debouncer.submit(searchText, searchRecord);
                }
            }
        }

        // used for the page search...
        boolean shouldGoTo;
        // Zero, negative values, values outside the int range and non-numeric text all fall
        // through to the default update.
        try {
            Integer.parseInt(searchText);
            shouldGoTo = true;
        } catch (NumberFormatException | NullPointerException e) {
            shouldGoTo = false;
        }

        if (shouldGoTo) {
            int pageNumber = Integer.parseInt(searchText);
            if (pageNumber > 0) {
                Book shelfRecord = this.shelfRecord;
                // Page numbers run from 1 to getDocumentPagesCount() inclusive.
                if (shelfRecord != null && pageNumber <= shelfRecord.getDocumentPagesCount()) {
                    postAction(() -> getViewState().showGoToPageField(true, pageNumber));
                    return;
                }
            }
        }

        // Reached for non-numeric text and for page numbers out of range.
        postAction(new SearchViewAction(this, 0));
    }

    /**
     * Looks up the reader's book on the worker and delivers the result on main. Does nothing when
     * no reader is attached.
     */
    public final void searchInDatabase( final String text ) {
        Book shelfRecord = this.shelfRecord;
        if(shelfRecord == null){
            return;
        }

        long recordId = shelfRecord.getBookInfo().getId();

        // The query is stored in the book's search history, and the view gets the updated list.
        Disposable subscribe = bookManager.updateOrCreateBookSearchHistoryObject(recordId, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(history -> getViewState().updateSearchHistoryList(history), throwable -> { });

        disposables.add(subscribe);
    }

    public final void postAction( final Runnable action ) {
        pendingActions.post(action);
    }

    @Override
    public final void onDestroy() {
        disposables.dispose();
    }
}
