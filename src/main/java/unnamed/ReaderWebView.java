/*
 * Defines the view side of a web-based reader screen under Moxy's MVP pattern. It has callbacks
 * for a page starting, progressing and finishing, and commands to show URLs, errors, messages,
 * dialogs, page numbers, progress, loading state, controls and titles, and to swap one WebView for
 * another.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;

import moxy.MvpView;

public interface ReaderWebView extends MvpView {

    void onProgressChanged(WebView view, int newProgress);

    void showUrl(String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void showErrorCode(int errorCode);

    void showMessage(String title, String message);

    void swapViews(WebView newView, WebView oldView);

    void showProgress(int progressPercent);

    void setPageNumber(int newPage);

    void setControlsVisible(boolean isVisible, boolean isAuto);

    void setLoading(boolean isLoading);

    void finish();

    void showDialog(String url, String promptMessage);

    void setRefreshEnabled(boolean enabled);

    void setTitle(String title);

    void onPageFinished(WebView webView, String url);

}
