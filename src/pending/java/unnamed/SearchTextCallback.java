/*
 * One callback class whose kind field selects what accept does with a result for the search
 * presenter. Kind 0 shows a list, 1 posts a keyword list task to the UI, 3 forwards a key pair to
 * the search repository and may start a search, and any other kind, 2 included, searches and
 * reloads data. onTextSearched holds the presenter's lock while it decides whether typed text
 * starts a search, is pushed to the debouncer, or is turned down by posting task 7 to the UI. A
 * started search also reports an analytics event when a current book is open.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.List;

public final class SearchTextCallback
        implements Acceptor, TextSearchListener {

    public final int kind;
    public final SearchTextPresenter presenter;

    public SearchTextCallback(final SearchTextPresenter searchTextPresenter, final int kind) {
        this.kind=kind;
        this.presenter=searchTextPresenter;
    }

    @Override
    public void accept(final Object obj) {
        switch (this.kind) {
            case 0:
                this.presenter.getViewState().showItems((List) obj);
                break;
            case 1: {
                List keywords = (List) obj;
                // A null keyword list is ignored and no task is posted.
                if (keywords != null) {
                    this.presenter.postToUi(new PresenterListTask(this.presenter, keywords, 1));
                }
                break;
            }
            case 3: {
                ResultPair p = (ResultPair) obj;
                // second == 1 becomes the search flag; the repository is always told the pair, but
                // only event type 6 then runs a search.
                boolean ef = p.second == 1;
                int eventType = p.first;
                this.presenter.searchRepository.onEngineKey(eventType, p.second);
                if (eventType == 6) {
                    this.presenter.performSearch(ef);
                    break;
                }
                break;
            }
            default:
                // The default branch always runs an unflagged search before reloading data.
                this.presenter.performSearch(false);
                this.presenter.loadSearchData();
                break;
        }
    }

    @Override
    public void onTextSearched(final String str) {

        SearchTextPresenter searchText = this.presenter;
        // Locking the presenter keeps reads and writes of searchState, resultCount and the request
        // id in step with any other code that locks the same object.
        synchronized (searchText) {
            // Without a search state there is nothing to run, so task 7 is posted, as for input
            // that is too short.
            if (searchText.searchState == null) {
                searchText.postToUi(new PresenterTask(searchText, 7));
                return;
            }

            // Accepts strings of two or more characters, or any string that
            // searchHelper.isPositiveInteger accepts, so a one-character input passes only through
            // that check.
            if (str.length() >= 2 || searchText.searchHelper.isPositiveInteger(str)) {
                if (!searchText.searchState.startSearch(str)) {
                    // A refused start is pushed at most six times in a row (resultCount 0 to 5);
                    // after that, further refusals are dropped until the success branch below
                    // resets the counter.
                    if (searchText.resultCount <= 5) {
                        searchText.debouncer.push(str);
                        ++searchText.resultCount;
                    }

                } else {
                    // On success the request id is stored, the refusal counter is reset, loading
                    // is flagged and task 6 is posted.
                    searchText.searchRequestId = searchText.searchState.request.id;
                    searchText.resultCount = 0;
                    searchText.isLoading.set(true);
                    searchText.postToUi(new PresenterTask(searchText, 6));
                    if (searchText.getCurrentBook() != null) {
                        AnalyticsEvents analytics = searchText.analytics;
                        String category;
                        // Chooses one of two analytics category labels: one for input the helper
                        // reads as a positive integer, the other for plain text.
                        if (searchText.searchHelper.isPositiveInteger(str)) {
                            category = "По номеру страницы";
                        } else {
                            category = "По тексту";
                        }
                        analytics.getClass();

                        // Both labels chosen above pass this check, so the event is reported
                        // whenever a current book exists.
                        if (category.equals("По тексту") || category.equals("По номеру страницы")) {
                            AnalyticsEvents.reportEvent("Навигация по книге", "Поисковый запрос", category);
                        }
                    }
                }
            } else {
                searchText.postToUi(new PresenterTask(searchText, 7));
            }
        }
    }
}
