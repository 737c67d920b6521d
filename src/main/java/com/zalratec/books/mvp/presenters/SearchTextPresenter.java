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

import com.obrovex.engbook.forpublic.EngBookMyType;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Text search in the open book: a debounced search in the book's engine (its results come with the
 * engine's FIND event), the query saved in the search history, and a jump to a page for numeric
 * input.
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
    // The debounced search: the last submitted query runs 2 s after the last submit, on the main
    // handler.
    public String debouncedQuery = "";
    public final Runnable debouncer = () -> onDebouncedSearch(debouncedQuery);

    /**
     * -1 means no record. resetSearch restores this value.
     */
    public long searchedBookId = -1;

    /**
     * Atomic because the unsynchronized onSearchTextChanged reads it as well as the synchronized
     * methods.
     */
    public final AtomicBoolean isSearching = new AtomicBoolean(false);


    public String searchText = "";

    public Book book;

    /**
     * Set by restartSearch while a search is running. performSearch uses it up by skipping exactly
     * one run.
     */
    public boolean skipNextSearch = false;

    public final Handler pendingActions = new Handler(Looper.getMainLooper());

    public boolean hasQuery = false;

    /**
     * The open book's read position when the search screen opened; -1 without a book.
     */
    public int savedReadPosition = -1;

    public int matchCount = 0;

    public SearchTextPresenter() {

        App.components.inject(this);
    }

    public final void submitSearch(final String text) {
        pendingActions.removeCallbacks(debouncer);
        debouncedQuery = text;
        pendingActions.postDelayed(debouncer, 2000);
    }

    /**
     * Starts the engine's search for a query of 2 or more characters or a page number. A query
     * the book rejects is resubmitted while matchCount is 0 to 5; a successful start resets it.
     */
    public final synchronized void onDebouncedSearch(final String query) {
        if (book != null && (query.length() >= 2 || isPageNumber(query))) {
            if (book.findText(query)) {
                searchedBookId = book.getBookInfo().getId();
                matchCount = 0;
                isSearching.set(true);
                postAction(() -> getViewState().setIsSearchingViewMode(true));
                if (book.isOpened()) {
                    statisticsHelper.logSearchInBook(isPageNumber(query)
                            ? StatisticsHelper.LABEL_SEARCH_BY_PAGE : StatisticsHelper.LABEL_SEARCH_BY_TEXT);
                }
                return;
            }
            if (matchCount <= 5) {
                submitSearch(query);
                matchCount++;
            }
            return;
        }
        // Reached when book is null, or when the query is too short and not a page number.
        postAction(() -> getViewState().onSearchResultsAvailable(null));
    }

    public static boolean isPageNumber(final String text) {
        return text.matches("[0-9]+");
    }

    @Override
    public final void onFirstViewAttach() {
        subscribeToSearch();
    }

    /**
     * Events are produced on the worker and handled on main. The observer is tracked so onDestroy
     * ends the subscription.
     */
    public final void subscribeToSearch() {

        // The engine's FIND notification ends the search (successful when its result is OK); an
        // error ends it as failed and subscribes again.
        Disposable observer = readerController.getBookEngineEventPublisher().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    if (message.getId() == EngBookMyType.TAL_NOTIFY_ID.FIND) {
                        performSearch(message.getResult() == EngBookMyType.TAL_NOTIFY_RESULT.OK);
                    }
                }, throwable -> {
                    performSearch(false);
                    subscribeToSearch();
                });

        disposables.add(observer);
    }

    /**
     * Clears the reader's query and highlight, cancels a pending debounced run and resets searchedBookId
     * to -1. It then posts two view updates in order.
     */
    public final synchronized void resetSearch() {
        Book book = this.book;
        if (book != null) {
            book.clearSearchResults();
        }

        // Removed from the shared handler so a queued search cannot fire after the reset.
        pendingActions.removeCallbacks(debouncer);

        searchText = "";

        searchedBookId = -1;

        postAction(() -> getViewState().onClearSearchInput());
        postAction(() -> getViewState().onSearchResultsAvailable(null));
    }

    /**
     * hasQuery is cleared before the reset. If a search is running, two more updates are posted
     * and the next performSearch run is skipped.
     */
    public final synchronized void restartSearch() {
        hasQuery = false;
        resetSearch();

        if (isSearching.get()) {

            postAction(() -> getViewState().setIsSearchingViewMode(false));
            postAction(() -> getViewState().onSearchResultsAvailable(null));

            skipNextSearch = true;
        }
    }

    /**
     * Always clears isSearching and posts an update, even for an empty query. The book's results
     * are read when the search completed (offline) or the query is a page number; without any,
     * the view gets an empty result.
     */
    public final synchronized void performSearch(final boolean offline) {
        String query = searchText;

        isSearching.set(false);
        postAction(() -> getViewState().setIsSearchingViewMode(false));

        if (query.isEmpty()) {
            skipNextSearch = false;
            return;
        }

        // One pending skip absorbs exactly one call and is then reset.
        boolean needSkipCurrentFilterRun = skipNextSearch;
        if (needSkipCurrentFilterRun) {
            skipNextSearch = false;
        }
        else {

            boolean needCallOnline = true;

            if (offline || isPageNumber(query)) {
                ArrayList data = null;
                Book book = this.book;

                if (book != null) {
                    // The engine's results for the finished search.
                    data = (ArrayList) book.getSearchResults();
                }


                List results = data;
                // True when the search found at least one result. In that case the empty result is
                // not posted.
                boolean hasOfflineResults = results != null && results.size() != 0;

                needCallOnline = !hasOfflineResults;


                // An empty but non-null list is still shown with quantity 0, and the empty result
                // also follows.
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
                postAction(() -> getViewState().onSearchResultsAvailable(null));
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

            if (book != null) {
                if (!isSearching.get()
                        && (!searchText.equals(book.lastSearchedText) || book.lastSearchedText.length() <= 0)) {

                    if (searchRecord) {
                        searchInDatabase(searchText);
                    }

                    this.searchText = searchText;

                    submitSearch(searchText);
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
                Book book = this.book;
                // Page numbers run from 1 to getDocumentPagesCount() inclusive.
                if (book != null && pageNumber <= book.getDocumentPagesCount()) {
                    postAction(() -> getViewState().showGoToPageField(true, pageNumber));
                    return;
                }
            }
        }

        // Reached for non-numeric text and for page numbers out of range.
        postAction(() -> getViewState().showGoToPageField(false, null));
    }

    /**
     * Looks up the reader's book on the worker and delivers the result on main. Does nothing when
     * no reader is attached.
     */
    public final void searchInDatabase( final String text ) {
        Book book = this.book;
        if(book == null){
            return;
        }

        long recordId = book.getBookInfo().getId();

        // The query is stored in the book's search history, and the view gets the updated list.
        Disposable subscription = bookManager.updateOrCreateBookSearchHistoryObject(recordId, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(history -> getViewState().updateSearchHistoryList(history), throwable -> { });

        disposables.add(subscription);
    }

    public final void loadSearchHistory() {
        Book book = this.book;
        if (book == null) {
            return;
        }
        disposables.add(bookManager.getLimitedSearchHistoryForBook(book.getBookInfo().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(history -> getViewState().updateSearchHistoryList(history), throwable -> { }));
    }

    public final void postAction( final Runnable action ) {
        pendingActions.post(action);
    }

    @Override
    public final void onDestroy() {
        pendingActions.removeCallbacks(debouncer);
        disposables.dispose();
    }
}
