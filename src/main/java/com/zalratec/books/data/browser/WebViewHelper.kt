package com.zalratec.books.data.browser

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/**
 * Creates the WebViews of the in-app browser, with their page and chrome callbacks routed to the
 * given delegates.
 */
class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    fun createWebView(context: Context,
                      webClient: IBrowserWebViewClient,
                      chromeWebClient: IBrowserWebViewChromeClient): WebViewTab {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = AppWebViewClient(webClient)
        webView.webChromeClient = AppWebChromeClient(chromeWebClient)
        return WebViewTab(webView)
    }
}
