package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.zalratec.books.gui.fragments.WebBrowserFragment;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

/**
 * One listener per action; kind picks it, and each null check turns the click into a no-op rather
 * than a crash.
 */
public final class WebBrowserClickListener implements View.OnClickListener {
    public final int kind;
    public final WebBrowserFragment fragment;

    public WebBrowserClickListener(WebBrowserFragment webBrowserFragment, int i) {
        this.kind = i;
        this.fragment = webBrowserFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                WebBrowserFragment webBrowserFragment = this.fragment;
                webBrowserFragment.getPresenter().getViewState().finish();
                return;
            }
            case 1: {
                wq snackbar = (r83) this.fragment.messageHelper.snackbar;
                if (snackbar != null) {
                    snackbar.a(3);
                    return;
                }
                return;
            }
            case 2: {
                WebBrowserPresenter presenter = this.fragment.getPresenter();
                WebViewHolder webViewHolder = presenter.browserView;
                // Needs both the holder and the web view it finds; if either is missing, the click
                // is ignored.
                if (webViewHolder != null) {
                    WebView webView = webViewHolder.findWebView();
                    if (webView != null) {
                        presenter.postLoadCheck(webView);
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                WebBrowserFragment webBrowserFragment = this.fragment;
                WebViewHolder webViewHolder = webBrowserFragment.getPresenter().browserView;
                // Goes forward only when history allows, so a click at the newest page does
                // nothing.
                if (webViewHolder != null && webViewHolder.getWebView().canGoForward()) {
                    webViewHolder.getWebView().goForward();
                    return;
                }
                return;
            }
            // Any kind other than 0 to 3 hides the menu.
            default: {
                WebBrowserFragment webBrowserFragment = this.fragment;
                webBrowserFragment.getPresenter().getViewState().setMenuVisible(false);
                return;
            }
        }
    }
}
