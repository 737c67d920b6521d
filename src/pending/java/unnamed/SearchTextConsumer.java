/*
 * Handles events for a SearchTextPresenter, choosing the action by kind. Kind 0 shows a result
 * list, 2 applies a SearchEvent to the reader's search state, 3 restarts the search and
 * resubscribes, and any other kind posts a non-null list through SearchResultsUpdater.
 * onTextSearched checks a typed query, starts a search when the book accepts it, and otherwise
 * pushes the query to the debouncer or posts action 7.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.List;

public final class SearchTextConsumer implements ha0, TextSearchListener {
    public final int kind;
    public final SearchTextPresenter presenter;

    public SearchTextConsumer(SearchTextPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object item) {
        switch (kind) {

            case 0:
                presenter.getViewState().showSearchResults((List) item);
                break;
            case 2:

                SearchEvent searchEvent = (SearchEvent) item;
                int value = searchEvent.value;
                int type = searchEvent.type;
                // Every event first updates the reader state; completed is true only for value 1
                // and is used only for type 6, where it goes to performSearch.
                boolean completed = value == 1;
                SearchTextPresenter searchTextPresenterJava = presenter;
                searchTextPresenterJava.reader.updateSearchState(type, value);
                if (type == 6) {
                    searchTextPresenterJava.performSearch(completed);
                    break;
                }
                break;

            case 3:
                SearchTextPresenter searchTextPresenterJava2 = presenter;
                searchTextPresenterJava2.performSearch(false);
                searchTextPresenterJava2.subscribeToSearch();
                break;
            default:
                List list = (List) item;
                if (list != null) {
                    presenter.postAction(new SearchResultsUpdater(presenter, list, 0));
                    break;
                }
                break;
        }
    }

    @Override
    public void onTextSearched(String str) {
        SearchTextPresenter presenter = this.presenter;
        // Locked on the presenter, so book, searchedBookId and matchCount change together
        // relative to other code that locks it.
        synchronized (presenter) {
            if (presenter.book != null) {
                // Queries shorter than two characters are only accepted as page numbers
                if (str.length() >= 2 || AttributeState.isPageNumber(str)) {

                    // An accepted query records the book id, resets matchCount, sets isSearching
                    // and posts action 6; analytics are sent only when the reader session has a
                    // document.
                    if (presenter.book.tryUpdate(str)) {
                        presenter.searchedBookId = presenter.book.record.id;
                        presenter.matchCount = 0;
                        presenter.isSearching.set(true);
                        presenter.postAction(new SearchViewAction(presenter, 6));
                        ReaderSession readerSession = presenter.reader.session;
                        if (!(readerSession != null && readerSession.document != null)) {
                            return;
                        }
                        ReaderAnalytics readerAnalytics = presenter.analytics;
                        presenter.searchMatcher.getClass();
                        // The label reads "by page number" or "by text", depending on whether the
                        // query counts as a page number.
                        String str2 = AttributeState.isPageNumber(str) ? "По номеру страницы" : "По тексту";
                        readerAnalytics.getClass();
                        if (str2.equals("По тексту") || str2.equals("По номеру страницы")) {
                            ReaderAnalytics.sendEvent("Навигация по книге", "Поисковый запрос", str2);
                            return;
                        }
                        return;
                    }
                    // A rejected query is pushed to the debouncer while matchCount is at most 5,
                    // so up to six pushes happen. For example, at matchCount 6 the query is
                    // dropped and no action is posted.
                    int i = presenter.matchCount;
                    if (i <= 5) {
                        presenter.debouncer.push(str);
                        presenter.matchCount = i + 1;
                        return;
                    }
                    return;
                }
            }
            // Reached when book is null, or when the query is too short and not a page
            // number.
            presenter.postAction(new SearchViewAction(presenter, 7));
        }
    }
}
