/*
 * Pages the shop's book list. loadBooks asks the interactor for one range of server books for a
 * query; loadSubscription marks the page in flight and paginationController tracks how far paging
 * has got. onPageLoaded and onPageLoadError clear loadSubscription and update the list, the
 * preloader and the info panel. Book events, a cleared or cancelled search and the first attach
 * each reload from the first page. onDestroy clears the main presenter's import listener and
 * disposes the running page and the event subscription.
 */
package com.zalratec.books.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.api.IApiHelper;
import com.zalratec.books.common.IAsyncEventPublisher;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.fragments.BookShopPanelViewState;
import com.zalratec.books.gui.views.viewcontroller.SearchPanelController;
import com.zalratec.books.interactors.ShopBookListInteractor;
import com.zalratec.books.mvp.views.IShopBooksMvpView;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.utils.TextUtils;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import moxy.InjectViewState;
import moxy.MvpFacade;

@InjectViewState
public class BookShopListPresenter extends PaginatorPresenter<IShopBooksMvpView> implements SearchPanelController.ISearchPanelDelegate {
    /**
     * Holds only the book-event subscription; the page load is kept apart from it.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    @Inject
    public Context appContext;
    @Inject
    public IApiHelper apiHelper;
    @Inject
    public StatisticsHelper statisticsHelper;
    @Inject
    public ShopBookListInteractor shopBookListInteractor;
    @Inject
    public IAsyncEventPublisher asyncEventPublisher;
    /**
     * Needs appContext, so it is created after injection.
     */
    public final BookListPaginationStateController paginationController;
    public BookInfo selectedBook;
    /**
     * Non-null while a page is loading; it blocks further loads that are not resets.
     */
    public Disposable loadSubscription;
    /**
     * The last query sent. loadBooks compares each new query against it before replacing it.
     */
    public String searchQuery = "";

    /**
     * The component fills the @Inject fields (BookShopListPresenter_MembersInjector).
     */
    public BookShopListPresenter() {
        App.components.inject(this);
        this.paginationController = new BookListPaginationStateController(this.appContext);
        this.subscribeToEvents();
    }

    @Override
    public final void attachView(IShopBooksMvpView view) {
        super.attachView(view);
        // Logs the shop screen for statistics on every attach.
        this.statisticsHelper.logCurrentScreen("Магазин");
    }

    public final void loadNextPage() {
        // Continues paging for the current query. It does nothing while a page is loading or once
        // the list cannot load more.
        this.loadBooks(searchQuery, false);
    }

    @Override
    public final void detachView(IShopBooksMvpView view) {
        super.detachView(view);
    }

    public final void onVisibleRange(int firstVisible, int lastVisible) {
        this.paginationController.onScrollPositionChange(firstVisible, lastVisible);
    }

    // Paging restarts when the query changes or a reset is requested.
    public final void loadBooks(final String query, final boolean reset) {
        // Holds true when the new query equals the current one. Two nulls also count as equal.
        final boolean sameQuery;
        if (query == null && this.searchQuery == null)
            sameQuery = true;
        else if (query != null && this.searchQuery != null)
            sameQuery = query.equals(this.searchQuery);
        else
            sameQuery = false;

        // A new query or a reset starts over from the first page and drops the running load.
        if (!sameQuery || reset) {
            this.paginationController.onListReloading();
            this.cancelLoad();
        }

        // A reset always goes on. Otherwise a running load or the end of the list stops here; for
        // example, loadNextPage called while a page loads returns.
        if ((this.loadSubscription != null || !this.paginationController.canLoadMore()) && !reset) {
            return;
        }

        // Read after any reset above. onPageLoaded uses it for the no-data panel and passes it on
        // to the view.
        final boolean firstPage = this.paginationController.getCurrentPageNumber() == 0;
        this.searchQuery = query;
        // Passes the reset flag and whether the query is unchanged.
        BookListPaginationStateController.LimitOffsetValues range = this.paginationController.getLimitOffsetForQuery(reset, sameQuery);
        // The info panel returns to idle before each load.
        this.postToUi(() -> getViewState().changeInfoPanelViewState(BookShopPanelViewState.Companion.idle()));
        // Server books, with the local copies (which carry the purchase info) in their place.
        // Kept outside disposables; cancelLoad is what disposes it.
        this.loadSubscription = this.shopBookListInteractor.loadServerBooksWithPurchaseInfo(query, range.getOffset(), range.getLimit())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> onPageLoaded(books, firstPage), this::onPageLoadError);

        this.postToUi(() -> getViewState().showBookListProgressIndicator(true));
    }

    /**
     * A short page ends the paging; an empty first page shows the no-data panel.
     */
    public final void onPageLoaded(List<BookInfo> books, boolean firstPage) {
        // Clearing loadSubscription first lets the next page be requested.
        this.loadSubscription = null;
        this.paginationController.onNewPageLoaded(books.size());
        getViewState().showBookListProgressIndicator(false);
        getViewState().hidePreloader();
        // No sort mode is passed for shop pages.
        getViewState().onNewPageLoaded(books, null, firstPage);
        if (firstPage && books.isEmpty()) {
            getViewState().changeInfoPanelViewState(BookShopPanelViewState.Companion.noData());
        }
    }

    public final void onPageLoadError(Throwable error) {
        this.loadSubscription = null;
        getViewState().showBookListProgressIndicator(false);
        getViewState().hidePreloader();
        // String.valueOf turns a null error message into the text "null" for the panel.
        getViewState().changeInfoPanelViewState(BookShopPanelViewState.Companion.error(String.valueOf(error.getMessage())));
    }

    /**
     * Disposes the running page if there is one, and clears the field so loads can start again.
     */
    public final void cancelLoad() {
        if (this.loadSubscription == null) {
            return;
        }

        if (!this.loadSubscription.isDisposed()) {
            this.loadSubscription.dispose();
        }

        this.loadSubscription = null;
    }

    public final void postToUi(Runnable action) {
        this.uiHandler.post(action);
    }

    public final void subscribeToEvents() {
        // A changed book (bought, downloaded, deleted) reloads the shown pages with their
        // purchase info.
        this.disposables.add(this.asyncEventPublisher.getBooksEventPublisher()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> this.loadBooks(this.searchQuery, true), error -> { }));
    }

    @Override
    public final void onCancelSearchTextInputModeClicked() {
        // Closes the keyboard and hides the search input, leaving the query and the list as they
        // are.
        this.postToUi(() -> {
            getViewState().closeKeyboard();
            getViewState().hideSearchTextInputView();
        });
    }

    @Override
    public final void onClearSearchQueryClicked(String query) {
        // Reloads from the first page with an empty query.
        this.loadBooks("", true);
    }

    @Override
    public final void onDestroy() {
        // Looks up the main presenter in Moxy's store under the key "MainPresenter" and clears its
        // import listener; if none is stored, this is skipped.
        MainPresenter presenter = (MainPresenter) MvpFacade.getInstance()
                .getPresenterStore()
                .get("MainPresenter");
        if (presenter != null) {
            presenter.importListener = null;
        }

        // The page load is disposed separately because it is not in disposables.
        this.cancelLoad();
        this.disposables.dispose();
    }

    @Override
    public final void onFirstViewAttach() {
        // The first attach loads from the first page with the current query, which starts empty.
        this.loadBooks(this.searchQuery, true);
    }

    @Override
    public final void onSearchTextInputModeCancelled(String query) {
        // Cancelling the search drops the query and reloads.
        this.loadBooks("", true);
    }

    @Override
    public final void onTextSearched(String query) {
        // Skips only a repeat of a non-empty current query. With an empty current query, any
        // search, even an empty one, reloads.
        if (!TextUtils.isEmpty(this.searchQuery) && query.equals(this.searchQuery)) {
            return;
        }

        this.loadBooks(query, true);
    }
}
