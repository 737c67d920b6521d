/*
 * Forwards WebView page events to a WebBrowserPresenter held by the FailedAdapter. On each page
 * start it clears the presenter's load flag and records the URL. For a non-null URL it starts two
 * background checks, one asking whether the URL is a saved favourite and one asking whether the
 * page is an OPDS feed, and it keeps only the newest OPDS check. On page finish it reveals the
 * view, updates the presenter's redirect counter and posts follow-up work to the UI handler.
 * Host-lookup and bad-URL errors on a main-frame load the presenter has not marked as started fall
 * back to loadSearchOrUrl, and both URL-override overloads defer to the holder's handleUrl.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.util.Objects;

public final class BrowserWebViewClient extends WebViewClient {

    public final FailedAdapter presenterHolder;

    public BrowserWebViewClient(FailedAdapter presenterHolder) {
        this.presenterHolder = presenterHolder;
    }

    @Override
    public final void onPageFinished(WebView view, String str) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onPageFinished(view, str);
        FailedAdapter presenterHolder = this.presenterHolder;
        // getClass on a null holder throws, so a missing holder fails before the cast below.
        presenterHolder.getClass();
        WebBrowserPresenter presenter = (WebBrowserPresenter) presenterHolder.presenter;
        // The view is made visible only while pageLoadStarted is false, and onPageStarted resets
        // that flag.
        if (!((WebBrowserPresenter) presenter).pageLoadStarted) {
            view.setVisibility(View.VISIBLE);
        }
        ColorSpec r = presenter.redirectCounter;
        // With maxRedirects at 0 the counter is left untouched.
        if (r.maxRedirects > 0) {
            int maxRedirects = presenter.redirectCounter.maxRedirects;

            int redirects = r.redirects;
            // With maxRedirects 3 and redirects 1 the gap is 2, so both are reset to 0; with
            // maxRedirects 2 and redirects 1 the gap is 1, so redirects becomes 2.
            if (maxRedirects - redirects > 1) {
                r.maxRedirects = 0;
                r.redirects = 0;
            } else {
                r.redirects = redirects + 1;
            }
        }
        // This is posted after the counter update, so the runnable sees the new counts.
        presenter.postOnUiHandler(new ArgRunnable(presenter, view, str, 7));
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap str) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onPageStarted(view, url, str);
        FailedAdapter presenterHolder = this.presenterHolder;
        presenterHolder.getClass();

        WebBrowserPresenter presenter = (WebBrowserPresenter) presenterHolder.presenter;

        // The flag is cleared at every start, so the pageLoadStarted checks in onPageFinished and
        // both onReceivedError overloads pass for the new page until something sets it again.
        presenter.pageLoadStarted = false;
        presenter.lastUrl = url;

        if (url != null) {
            DisposableBag disposables = presenter.compositeDisposable;

            FavoriteUrlStorage favoriteUrlStorage = presenter.favoriteUrlStorage;
            favoriteUrlStorage.getClass();
            // The favourite lookup runs on AppSchedulers.IO, and its result goes to
            // PresenterCallback; its disposable is added to the presenter's compositeDisposable.
            UrlLookup checkFavorite = new UrlLookup(favoriteUrlStorage, url, 0);
            MappedSingle loader = new CachedLoader(checkFavorite, 5).subscribeOn(AppSchedulers.IO);

            Scheduler scheduler = SchedulerProvider.getScheduler();

            BaseSingle observable2 = new MappedSingle(loader, 2, scheduler);

            PresenterCallback lambda = new PresenterCallback(presenter, 0);

            DelegatingCallback consumer = new DelegatingCallback(lambda, 6);

            BookResponseHandler errorHandler = new BookResponseHandler(16);
            Disposable disposables2 = observable2.subscribe(consumer, errorHandler);
            disposables.add(disposables2);
        }
        // This is posted for null URLs too, unlike the two lookups.
        presenter.postOnUiHandler(new PageStartedRunnable(presenter, view, url, str, 2));

        if (url != null) {

            Disposable currentSubscription = presenter.subscription;

            // Only the newest OPDS check is kept: the earlier subscription is disposed before the
            // new one is stored in presenter.subscription.
            if (currentSubscription != null) {
                DisposableUtils.dispose(currentSubscription);
            }

            OpdsNavInteractor interactor = presenter.opdsNavInteractor;
            BaseSingle opdsSingle = interactor.isPageOpds(url);

            Scheduler scheduler2 = AppSchedulers.IO;

            MappedSingle source = opdsSingle.subscribeOn(scheduler2);
            Scheduler scheduler3 = SchedulerProvider.getScheduler();

            BaseSingle observable2 = new MappedSingle(source, 2, scheduler3);

            // OpdsCallback also receives the URL, so the result is tied to the page it was checked
            // for.
            OpdsCallback callback = new OpdsCallback(presenter, url, 0);

            DelegatingCallback consumer = new DelegatingCallback(callback, 8);

            BookResponseHandler errorHandler = new BookResponseHandler(18);

            Disposable disposable = observable2.subscribe(consumer, errorHandler);
            presenter.subscription = disposable;
            return;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int i, String title, String failingUrl) {

        Intrinsics.checkNotNullParameter(view, "view");
        super.onReceivedError(view, i, title, failingUrl);
        FailedAdapter presenterHolder = this.presenterHolder;
        presenterHolder.getClass();
        WebBrowserPresenter presenter = (WebBrowserPresenter) presenterHolder.presenter;

        // Only host lookup failures and bad URLs are handled here
        if (i != -12 && i != -2) {
            return;
        }
        // A load the presenter has marked as started is left alone; otherwise the presenter
        // reloads the view as a search or URL.
        if (((WebBrowserPresenter) presenter).pageLoadStarted) {
            return;
        }
        WebBrowserPresenter.loadSearchOrUrl(presenter, view);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Both overloads pass only the URL string to handleUrl and return its result as the
        // override decision.
        return presenterHolder.handleUrl(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");

        String str = request.getUrl().toString();
        return presenterHolder.handleUrl(view, str);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Main-frame errors are handled below, so the super call, which would pass them on to the
        // older overload, is made only for other requests.
        if (request == null || !request.isForMainFrame()) {
            super.onReceivedError(view, request, error);
        }
        WebBrowserPresenter presenter = (WebBrowserPresenter) presenterHolder.presenter;

        if (error != null) {
            error.getErrorCode();
        }
        Objects.toString(error != null ? error.getDescription() : null);
        Objects.toString(request != null ? request.getUrl() : null);
        if (request != null) {
            request.hasGesture();
        }
        Objects.toString(request != null ? request.getRequestHeaders() : null);
        Integer errorCode;

        // errorCode stays null when no error object is given, and the check below then returns
        // early.
        if (error != null) {
            errorCode = error.getErrorCode();
        } else {
            errorCode = null;
        }
        if ((errorCode == null || errorCode != -12) && (errorCode == null || errorCode != -2)) {
            return;
        }
        // Unlike the older overload, this one tolerates a null view. Only main-frame errors fall back.
        if (view != null && request != null && request.isForMainFrame()
                && !((WebBrowserPresenter) presenter).pageLoadStarted) {
            WebBrowserPresenter.loadSearchOrUrl(presenter, view);
        }
    }
}
