/*
 * Adapts WebViewClient callbacks to an IBrowserWebViewClient delegate. Page start, page finish and
 * both error overloads first run the WebViewClient default, then pass the same arguments on, so
 * the base behaviour always runs before the delegate's. Both shouldOverrideUrlLoading overloads
 * skip super and return the delegate's decision.
 */
package com.zalratec.books.data.browser

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * @see WebViewClient
 */
class AppWebViewClient(private val browserWebViewClientImpl: IBrowserWebViewClient) : WebViewClient() {

    override fun onPageStarted(view: WebView,
                               url: String?,
                               favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        browserWebViewClientImpl.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView,
                                url: String?) {
        super.onPageFinished(view, url)

        browserWebViewClientImpl.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView,
                                 errorCode: Int,
                                 description: String?,
                                 failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        browserWebViewClientImpl.onReceivedError(view, errorCode, description, failingUrl)
    }

    /**
     * This WebResourceRequest overload is the one the platform uses from API 23, while the
     * errorCode overload above is the older form; each is forwarded on its own.
     */
    override fun onReceivedError(view: WebView?,
                                 request: WebResourceRequest?,
                                 error: WebResourceError?) {
        super.onReceivedError(view, request, error)

        browserWebViewClientImpl.onReceivedError(view, request, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView,
                                          url: String?): Boolean {
        return browserWebViewClientImpl.shouldOverrideUrlLoading(view, url)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView,
                                          request: WebResourceRequest): Boolean {
        // The Uri is turned into a string, so this API 24+ overload reaches the same String-based
        // delegate method as the older one, and details such as isForMainFrame are not passed on.
        return browserWebViewClientImpl.shouldOverrideUrlLoading(view,
                request.url.toString())
    }

}
