/*
 * A one-argument callback whose kind, fixed at construction, picks which OpdsListPresenter
 * reaction runs on the received value; every branch returns Unit.INSTANCE. Some kinds update the
 * favorite-URL button from a boolean or a search result. Others store the next page URL and hand
 * the loaded items to onItemsLoaded, and two handle a page-load failure by releasing the loading
 * subscription, queueing an error event and logging the error.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import com.zalratec.books.interactors.opdsnav.OpdsNavInfo;
import com.zalratec.books.mvp.presenters.OpdsListPresenter;

public final class OpdsListPresenterAction extends FunctionBase implements Callback5 {

    public final int kind;
    public final OpdsListPresenter presenter;

    public OpdsListPresenterAction(OpdsListPresenter presenter, int kind) {
        super(1);
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {

            case 0: {
                Boolean isFavorite = (Boolean) p1;

                OpdsListView viewState = presenter.getViewState();

                // checkNotNull makes a null result fail with an explicit exception before it is
                // unboxed.
                Intrinsics.checkNotNull(isFavorite);

                viewState.updateFavoriteUrlButton(isFavorite);

                return Unit.INSTANCE;
            }

            case 1: {
                Throwable e = (Throwable) p1;

                String logTag = presenter.logTag;

                return Unit.INSTANCE;
            }

            case 2: {
                OpdsNavInfo opdsNavInfo = (OpdsNavInfo) p1;

                String nextUrl = opdsNavInfo.getNextPageUrl();

                presenter.navigationUrl = nextUrl;

                // Kinds 2 and 4 differ only in the flag passed to onItemsLoaded: false here, true
                // in kind 4.
                OpdsListPresenter.onItemsLoaded(presenter, opdsNavInfo.getItems(), false);

                return Unit.INSTANCE;
            }

            case 3: {
                Throwable e = (Throwable) p1;

                Intrinsics.checkNotNull(e);

                CallbackObserver subscription = presenter.loadingSubscription;

                // A live subscription is disposed but stays in the field; one that is already
                // disposed is cleared to null.
                if (subscription != null) {
                    if (!subscription.isDisposed()) {
                        Disposables.dispose(subscription);
                    } else {
                        presenter.loadingSubscription = null;
                    }
                }

                // The error is queued on the presenter's UI task queue as EventDispatch kind 4
                // before it is logged.
                presenter.uiTaskQueue.enqueue(new EventDispatch(presenter, 4, e));

                Log.e(presenter.logTag, "Failed to fetch opds page", e);

                return Unit.INSTANCE;
            }

            case 4: {
                OpdsNavInfo opdsNavInfo = (OpdsNavInfo) p1;

                String nextUrl = opdsNavInfo.getNextPageUrl();

                presenter.navigationUrl = nextUrl;

                OpdsListPresenter.onItemsLoaded(presenter, opdsNavInfo.getItems(), true);

                return Unit.INSTANCE;
            }

            case 5: {
                Throwable e = (Throwable) p1;

                Intrinsics.checkNotNull(e);

                // Same failure handling as kind 3.
                CallbackObserver subscription = presenter.loadingSubscription;

                if (subscription != null) {
                    if (!subscription.isDisposed()) {
                        Disposables.dispose(subscription);
                    } else {
                        presenter.loadingSubscription = null;
                    }
                }

                presenter.uiTaskQueue.enqueue(new EventDispatch(presenter, 4, e));

                Log.e(presenter.logTag, "Failed to fetch opds page", e);

                return Unit.INSTANCE;
            }

            case 6: {
                Boolean isFavorite = (Boolean) p1;

                // Kind 6 passes the negation, so a true result calls
                // updateFavoriteUrlButton(false).
                presenter.getViewState().updateFavoriteUrlButton(!isFavorite);

                return Unit.INSTANCE;
            }

            case 7: {
                Throwable e = (Throwable) p1;

                String logTag = presenter.logTag;

                return Unit.INSTANCE;
            }

            case 8: {
                SearchResult2 searchResult = (SearchResult2) p1;

                // A non-null result passes true; null passes false.
                presenter.getViewState().updateFavoriteUrlButton(searchResult != null);

                return Unit.INSTANCE;
            }

            default: {
                Throwable e = (Throwable) p1;

                String logTag = presenter.logTag;

                return Unit.INSTANCE;
            }
        }
    }
}
