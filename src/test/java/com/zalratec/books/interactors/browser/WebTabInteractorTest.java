package com.zalratec.books.interactors.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.zalratec.books.data.browser.IBrowserWebViewChromeClient;
import com.zalratec.books.data.browser.IBrowserWebViewClient;
import com.zalratec.books.data.browser.WebViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebTabInteractorTest {

    /**
     * Every callback does nothing and shouldOverrideUrlLoading returns false, so loads are never
     * intercepted; the tests only look at the loaded URLs.
     */
    private final IBrowserWebViewClient client = new IBrowserWebViewClient() {
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) { }
        @Override public void onPageFinished(WebView view, String url) { }
        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { }
        @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) { }
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }
    };

    /**
     * onCreateWindow returns false, so the additional tab in the tests comes only from
     * buildAdditionalTab.
     */
    private final IBrowserWebViewChromeClient chromeClient = new IBrowserWebViewChromeClient() {
        @Override public void onProgressChanged(WebView window, int newProgress) { }
        @Override public void onReceivedTitle(WebView window, String title) { }
        @Override public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) { return false; }
        @Override public void onCloseWindow(WebView window) { }
    };

    /**
     * A fresh interactor and WebViewHelper per call, so no tab state carries from one test to the
     * next.
     */
    private WebTabInteractor newInteractor(String startUrl) {
        return new WebTabInteractor(RuntimeEnvironment.getApplication(), new WebViewHelper(), startUrl, client, chromeClient);
    }

    // The start page opens in the main tab, with http:// added to a bare address.
    @Test
    public void startUrlWithoutSchemeLoadsOverHttp() {
        WebTabInteractor interactor = newInteractor("127.0.0.1:8080/books.html");

        assertEquals("http://127.0.0.1:8080/books.html", shadowOf(interactor.getCurrentWebView()).getLastLoadedUrl());
    }

    // An additional tab takes over loading; going back from its first page closes it and returns
    // to the main tab.
    @Test
    public void backFromFreshAdditionalTabClosesIt() {
        WebTabInteractor interactor = newInteractor("https://127.0.0.1/");
        WebView mainView = interactor.getCurrentWebView();

        interactor.buildAdditionalTab(RuntimeEnvironment.getApplication(), null, client, chromeClient);
        WebView additionalView = interactor.getCurrentWebView();
        assertNotSame(mainView, additionalView);
        // True on a fresh additional tab with no history of its own, because going back can close
        // it.
        assertTrue(interactor.canGoBack());

        interactor.openUrl("127.0.0.1/feed.xml");
        assertEquals("http://127.0.0.1/feed.xml", shadowOf(additionalView).getLastLoadedUrl());

        assertSame(additionalView, interactor.goBack());
        assertSame(mainView, interactor.getCurrentWebView());
        // False because goBack already closed the only additional tab.
        assertFalse(interactor.closeAdditionalTab());
    }
}
