/*
 * Click handler for a web browser screen whose kind selects one action: close the screen, dismiss
 * the current snackbar, step the browser back, step it forward, or hide the in-internet dialog.
 * Each branch asks the fragment for its presenter or snackbar at click time, so it acts on
 * whatever the fragment holds then. Missing pieces along the way, such as no snackbar or no
 * browser view, make the click do nothing.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.google.android.material.snackbar.Snackbar;
import com.zalratec.books.gui.fragments.WebBrowserFragment;
import com.zalratec.books.interactors.browser.WebTabInteractor;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

public final class WebBrowserClickListener implements View.OnClickListener {
    public final int kind;
    public final WebBrowserFragment fragment;

    public WebBrowserClickListener(WebBrowserFragment webBrowserFragment, int kind) {
        this.kind = kind;
        this.fragment = webBrowserFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                this.fragment.getPresenter().getViewState().finish();
                return;
            }
            case 1: {
                Snackbar snackbar = this.fragment.getSnackbar();
                // With no snackbar showing there is nothing to dismiss.
                if (snackbar != null) {
                    snackbar.dismiss();
                    return;
                }
                return;
            }
            case 2: {
                WebBrowserPresenter presenter = this.fragment.getPresenter();
                WebTabInteractor webViewHolder = presenter.getBrowserView();
                if (webViewHolder != null) {
                    // When goBack returns a WebView it is handed to the presenter's postLoadCheck;
                    // a null result skips that check.
                    WebView webView = webViewHolder.goBack();
                    if (webView != null) {
                        presenter.postLoadCheck(webView);
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                WebTabInteractor webViewHolder = this.fragment.getPresenter().getBrowserView();
                // canGoForward is checked first, so at the end of the history the click does
                // nothing; unlike going back, no post-load check follows.
                if (webViewHolder != null && webViewHolder.getCurrentWebView().canGoForward()) {
                    webViewHolder.getCurrentWebView().goForward();
                    return;
                }
                return;
            }
            // Any kind other than 0 to 3 hides the in-internet dialog.
            default: {
                this.fragment.getPresenter().getViewState().showNowInInternetDialog(false);
                return;
            }
        }
    }
}
