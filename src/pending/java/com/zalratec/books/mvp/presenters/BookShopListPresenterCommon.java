/*
 * Pages through the shop's server book list. requestShopBooks asks ServerBookListInteractor for a
 * page on the io scheduler. On the main thread, onBooksLoaded then fetches the server book copies,
 * stores matching copies in CachedServerBooks, passes the page to the subclass's
 * processExtendBooksList and tells the view how many items arrived. loadingInProgress allows one
 * page request at a time. The interactor calls back through the UiSynchronizeFromCacheListener
 * methods to reload or update the view. Subclasses supply init, which runs on every attachView,
 * along with click handling and list merging.
 */
package com.zalratec.books.mvp.presenters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.arellomobile.mvp.InjectViewState;
import com.zalratec.books.App;
import com.zalratec.books.api.CachedServerBooks;
import com.zalratec.books.api.ErrorInfo;
import com.zalratec.books.api.IApiHelper;
import com.zalratec.books.api.ServerBookListInteractor;
import com.zalratec.books.data.UiSynchronizeFromCacheListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.data.book.DataTransformer;
import com.zalratec.books.mvp.views.IShopBooksMvpView;
import com.zalratec.books.utils.StatisticsHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

@InjectViewState
public abstract class BookShopListPresenterCommon extends ServerBookListPresenter<IShopBooksMvpView>
        implements UiSynchronizeFromCacheListener<BookInfo> {
    /**
     * Page size. itemsCountToLoad also caps the list at 200 books in total.
     */
    public static final int COUNT_ITEMS_PER_PAGE = 20;
    private static final String logTag = BookShopListPresenterCommon.class.getSimpleName();

    @Inject
    Context appContext;

    @Inject
    BookManager bookManager;

    @Inject
    IApiHelper apiHelper;

    @Inject
    CachedServerBooks cachedServerBooks;

    @Inject
    StatisticsHelper statisticsHelper;

    protected String searchQuery = "";

    /**
     * Holds the page and copies subscriptions so that onDestroy can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set just before a page request is subscribed and cleared on both success and error.
     */
    private final AtomicBoolean loadingInProgress = new AtomicBoolean(false);

    @NonNull
    final ServerBookListInteractor bookListInteractor;

    public BookShopListPresenterCommon() {
        // Injection must come before the interactor is built, because the interactor receives the
        // apiHelper and cachedServerBooks fields.
        App.getAppComponent().inject(this);
        bookListInteractor = new ServerBookListInteractor(
                apiHelper,
                new DataTransformer(),
                cachedServerBooks,
                this
        );
    }

    @Override
    public void onDestroy() {
        // clear disposes the current subscriptions but leaves the container usable.
        disposables.clear();
    }

    @Override
    public void attachView(IShopBooksMvpView shopBooksMvpView) {
        super.attachView(shopBooksMvpView);

        // Refreshes the already loaded books from the cache on every attach, before the subclass
        // init runs.
        cachedServerBooks.refreshBookInfoParamsFromCache(bookListInteractor.getLoadedShopBooks());

        init();
    }

    @Override
    public void detachView(IShopBooksMvpView shopBooksMvpView) {
        super.detachView(shopBooksMvpView);
    }

    protected abstract void init();

    public boolean requestShopBooks(int offset, int countItemsToLoad, @Nullable String query) {
        boolean requestSent = false;
        if (!isLoadingInProgress()) {
            // True when the offset is past the start or nothing has been loaded yet. For example,
            // offset 0 with 20 books loaded is refused, while offset 20 is sent.
            boolean firstPageLoading = offset > 0 || bookListInteractor.getLoadedShopBooks().size() == 0;
            if (firstPageLoading) {
                loadingInProgress.set(true);

                disposables.add(bookListInteractor.requestShopBooks(offset, countItemsToLoad, query)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onBooksLoaded,
                                this::onLoadError
                        )
                );
                requestSent = true;
            }
        }
        // True only when a request was actually subscribed; false when busy or refused.
        return requestSent;
    }

    @NonNull
    public List<BookInfo> getLoadedShopBooks() {
        return bookListInteractor.getLoadedShopBooks();
    }

    public void clearCache() {
        // Shows the loading state without setting loadingInProgress.
        getViewState().onLoadingStateChanged(true);
        bookListInteractor.clearCache();
    }

    public boolean isLoadingInProgress() {
        return loadingInProgress.get();
    }

    public abstract void onShopBooksClicked(@NonNull Activity activity, long bookId);

    @Nullable
    public BookInfo getBookByServerId(long serverBookId) {
        return cachedServerBooks.getBookInfoByServerId(serverBookId);
    }

    /**
     * Gives 20 unless a partial page has arrived or the 200 cap is near. Traces: 0 loaded gives
     * 20, 15 loaded gives 0 (the first page came back short), and 190 loaded gives 10 (200 minus
     * 190).
     */
    public int itemsCountToLoad() {
        int loadedBooksCount = bookListInteractor.getLoadedShopBooks().size();
        int maxBooksInListLimit = 200 - loadedBooksCount;
        return loadedBooksCount == 0 || loadedBooksCount >= COUNT_ITEMS_PER_PAGE
                ? (maxBooksInListLimit >= COUNT_ITEMS_PER_PAGE ? COUNT_ITEMS_PER_PAGE : maxBooksInListLimit) : 0;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    private void onBooksLoaded(@Nullable List<BookInfo> shopBooks) {
        // Cleared before the copies are fetched, so another page can be requested while copies are
        // still loading.
        loadingInProgress.set(false);
        if (shopBooks != null) {
            // If loading copies fails, the page is still merged and onMoreItemsLoaded is called,
            // just without copies.
            disposables.add(bookManager.getServerBookCopies(appContext, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            serverBookCopies -> onServerCopiesLoaded(
                                    shopBooks,
                                    serverBookCopies
                            ),
                            throwable -> {
                                ignoreCopiesError(throwable);
                                onServerCopiesLoaded(shopBooks, null);
                            }
                    )
            );
        } else {
            getViewState().onError(new ErrorInfo("Error: data == null!"));
        }
    }

    private void onLoadError(Throwable throwable) {
        loadingInProgress.set(false);
        getViewState().onError(new ErrorInfo(throwable.getMessage()));
    }

    @Override
    public void syncUiFromCache(List<BookInfo> loadedShopBooks) {
        getViewState().reloadBookList(loadedShopBooks);
    }

    @Override
    public void updateUiDataOnly(List<BookInfo> loadedShopBooks) {
        getViewState().onNewBooksFetched(loadedShopBooks);
    }

    /**
     * For each loaded book without a persistent id, the first copy with the same server id is
     * cached under that id. The check covers the whole loaded list, not just the new page, and is
     * skipped when no copies came back. The page is then merged, and the view is told its size.
     */
    private void onServerCopiesLoaded(List<BookInfo> data, List<BookInfo> serverCopies) throws Exception {
        if (serverCopies != null && bookListInteractor.getLoadedShopBooks().size() > 0) {
            List<BookInfo> bookList = bookListInteractor.getLoadedShopBooks();
            for (int i = 0, cnt = bookList.size(); i < cnt; i++) {
                BookInfo bLoaded = bookList.get(i);
                for (BookInfo bCopy : serverCopies) {
                    if ((bLoaded.getServerId() == bCopy.getServerId()) && !bLoaded.hasPersistentId()) {
                        cachedServerBooks.putBookInfo(bLoaded.getServerId(), bCopy);
                        break;
                    }
                }
            }
        }
        processExtendBooksList(data);

        getViewState().onMoreItemsLoaded(data.size());
    }

    private static void ignoreCopiesError(Throwable throwable) throws Exception {
    }

    /**
     * Subclasses merge the new page into their list here. It runs before onMoreItemsLoaded.
     */
    protected abstract void processExtendBooksList(@NonNull List<BookInfo> data);
}
