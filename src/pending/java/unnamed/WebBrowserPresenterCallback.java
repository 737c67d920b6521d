/*
 * Handles two kinds of result for a web browser presenter, chosen by type. Type 0 takes a saved
 * flag. When it is true and a web client exists, it reloads the client's web view if there is one.
 * It then resets the OPDS content controller and opens navigation at navTarget in the client's
 * current mode. Any other type takes a search result and sets the favorites flag from whether the
 * result is non-null. For a non-null result it also reports an analytics event labelled with
 * navTarget.
 */
package unnamed;

import android.webkit.WebView;

import com.zalratec.books.interactors.opdsnav.IOpdsContentController;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

public final class WebBrowserPresenterCallback
        extends FunctionBase
        implements Callback5 {

    public final WebBrowserPresenter presenter;
    public final String navTarget;
    public final int type;

    public WebBrowserPresenterCallback(
            WebBrowserPresenter presenter,
            String navTarget,
            int type) {
        super(1);
        this.type = type;
        this.presenter = presenter;
        this.navTarget = navTarget;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (type) {
            case 0: {
                Boolean hasSaved = (Boolean) p1;
                // A null flag fails this check, so only a real true or false gets past it.
                Preconditions.checkNotNull(hasSaved);
                if (hasSaved) {
                    final BrowserWebClient client = presenter.webClient;
                    if (client != null) {
                        final WebView webView = client.getWebView();
                        if (webView != null) {
                            // The load is scheduled only when the client has a web view, but the
                            // controller reset below runs either way.
                            presenter.scheduleLoad(webView);
                        }

                        final IOpdsContentController controller = presenter.opdsContentController;
                        controller.clear();
                        // navTarget is passed as both navigation arguments.
                        controller.openNavFragment(navTarget, navTarget, client.isOpdsMode());
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                final SearchResult2 result = (SearchResult2) p1;
                // A null result clears the favorites flag and reports nothing.
                presenter.getViewState().setInFavorites(result != null);
                if (result != null) {
                    presenter.statisticsHelper.getClass();
                    AnalyticsEvents.reportEvent("Экран \"Искать в сети\"", "Добавление в избранное", navTarget);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
