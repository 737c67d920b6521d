package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.App;

import moxy.InjectViewState;
import moxy.MvpFacade;
import moxy.MvpView;

import unnamed.ShopPageConsumer;
import unnamed.ShopBooksLoader;
import unnamed.ShopUiRunnable;
import unnamed.cf;
import unnamed.d13;
import unnamed.BookInfo;
import unnamed.HandlerHolder;
import unnamed.ReaderBookManager;
import unnamed.ReaderAnalytics;
import unnamed.ja0;
import unnamed.js1;
import unnamed.StringUtils;
import unnamed.SearchQueryListener;
import unnamed.PageRange;
import unnamed.CellStack;
import unnamed.DelegatingCallback;
import unnamed.t22;
import unnamed.ShopListView;
import unnamed.PaginationListener;
import unnamed.AppComponent;
import unnamed.ul0;
import unnamed.ShopCatalog;
import unnamed.wb2;
import unnamed.wh1;
import unnamed.EventBus;
import unnamed.x22;
import unnamed.CatalogQuery;
import unnamed.y63;
import unnamed.y80;
import unnamed.z0;
import unnamed.ShopEventConsumer;

/**
 * Shop catalogue list with search and paging. Each page combines search results with local catalog
 * data.
 */
@InjectViewState
public class BookShopListPresenter extends PaginatorPresenter implements SearchQueryListener, PaginationListener {
    public final y80 disposables = new y80();
    public final HandlerHolder uiHandler = new HandlerHolder();
    public final Context context;
    public final ReaderAnalytics analytics;
    public final ShopBooksLoader shopLoader;
    public final EventBus eventBus;
    public final CellStack cellStack;
    public BookInfo selectedBook;
    public ja0 loadSubscription;
    public String query = "";

    public BookShopListPresenter() {
        AppComponent components = App.components;
        this.context = components.contextProvider.get();
        ReaderBookManager bookManager = components.bookManagerProvider.get();
        ShopCatalog catalog = components.shopCatalogProvider.get();
        this.analytics = components.analyticsProvider.get();
        this.shopLoader = components.shopBooksLoaderProvider.get();
        this.eventBus = components.eventBusProvider.get();
        this.cellStack = new CellStack(this.context);
        // The event subscription lives until onDestroy disposes it.
        this.subscribeToEvents();
    }

    @Override
    public final void attachView(MvpView view) {
        super.attachView((ShopListView) view);
        this.analytics.getClass();
        ReaderAnalytics.rememberScreen("Магазин");
    }

    @Override
    public final void loadNextPage() {
        this.loadBooks(query, false);
    }

    @Override
    public final void detachView(MvpView view) {
        super.detachView((ShopListView) view);
    }

    @Override
    public final void onVisibleRange(int firstVisible, int lastVisible) {
        this.cellStack.visibleItemCount = firstVisible + lastVisible;
    }

    // Paging restarts when the query changes or a reset is requested.
    public final void loadBooks(final String query, final boolean reset) {
        // Holds true when the new query equals the current one. Two nulls also count as equal,
        // despite the name.
        final boolean queryChanged;
        if (query == null && this.query == null)
            queryChanged = true;
        else if (query != null && this.query != null)
            queryChanged = query.equals(this.query);
        else
            queryChanged = false;

        // A different query or an explicit reset restarts paging from zero and drops any running
        // page.
        if (!queryChanged || reset) {
            this.cellStack.loadedCount = 0;
            this.cellStack.endReached = false;
            this.cancelLoad();
        }

        // A reset always continues, because cancelLoad above has already cleared loadSubscription.
        if ((this.loadSubscription != null || this.cellStack.endReached) && !reset) {
            return;
        }

        // Read after the possible reset, so every restart counts as the first page.
        final boolean firstPage = this.cellStack.loadedCount == 0;
        this.query = query;
        PageRange range = this.cellStack.nextRange(reset, queryChanged);
        this.postToUi(new ShopUiRunnable(this, 0));
        z0 request = this.shopLoader.service
                .searchBooks(query, range.limit, range.offset, false);
        x22 searchQueryList = new x22(request, 1);
        CatalogQuery booksWithCatalogData = new CatalogQuery(this.shopLoader.bookManager, 1);

        t22 booksQuery = y63.g(searchQueryList,
                new x22(booksWithCatalogData, 5),
                new DelegatingCallback(this.shopLoader, 4))
                .f(d13.c);

        // Kept outside disposables; cancelLoad is what disposes it.
        this.loadSubscription = new t22(booksQuery, 2, cf.a())
                .c(new ShopPageConsumer(this, firstPage, 1), new ShopEventConsumer(this, 3));

        this.postToUi(new ShopUiRunnable(this, 1));
    }

    public final void cancelLoad() {
        if (this.loadSubscription == null) {
            return;
        }

        if (!this.loadSubscription.d()) {
            ja0 subscription = this.loadSubscription;
            subscription.getClass();
            ul0.a(subscription);
        }

        this.loadSubscription = null;
    }

    public final void postToUi(Runnable action) {
        this.uiHandler.post(action);
    }

    public final void subscribeToEvents() {
        wb2 events = this.eventBus.libraryEvents
                .h(d13.c)
                .e(cf.a());
        js1 subscription = new js1(new ShopEventConsumer(this, 0),
                new ShopEventConsumer(this, 2),
                wh1.r0);
        events.f(subscription);
        this.disposables.a(subscription);
    }

    @Override
    public final void onCancelSearchTextInputModeClicked() {
        this.postToUi(new ShopUiRunnable(this, 2));
    }

    @Override
    public final void onClearSearchQueryClicked(String query) {
        this.loadBooks("", true);
    }

    @Override
    public final void onDestroy() {
        // Unhooks the main presenter's import listener when that presenter is still stored.
        MainPresenter presenter = (MainPresenter) MvpFacade.getInstance()
                .getPresenterStore()
                .get("MainPresenter");
        if (presenter != null) {
            presenter.importListener = null;
        }

        this.disposables.e();
    }

    @Override
    public final void onFirstViewAttach() {
        // The first attach forces a reset with the stored query, which is empty at first.
        this.loadBooks(this.query, true);
    }

    @Override
    public final void onSearchTextInputModeCancelled(String query) {
        this.loadBooks("", true);
    }

    @Override
    public final void onTextSearched(String query) {
        // Skips only an identical non-empty query; repeating an empty query still reloads. query
        // must not be null.
        if (!StringUtils.isEmpty(this.query) && query.equals(this.query)) {
            return;
        }

        this.loadBooks(query, true);
    }
}
