/*
 * Delivers a list of search results to the presenter's view. Mode 0 calls showSearchResults, and
 * any other mode calls addSearchResults.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.SearchTextPresenter;

import java.util.List;

public final class SearchResultsUpdater implements Runnable {
    public final int mode;
    public final SearchTextPresenter presenter;
    public final List results;

    /**
     * Mode is the last constructor argument.
     */
    public SearchResultsUpdater(SearchTextPresenter searchTextPresenter, List list, int i) {
        this.mode = i;
        this.presenter = searchTextPresenter;
        this.results = list;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                presenter.getViewState().showSearchResults(results);
                return;
            default:
                presenter.getViewState().addSearchResults(results);
                return;
        }
    }
}
