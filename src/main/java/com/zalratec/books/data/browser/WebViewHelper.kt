package com.zalratec.books.data.browser

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.DownloadListener
import android.webkit.WebView

/**
 * Creates the WebViews of the in-app browser, with their page and chrome callbacks routed to the
 * given delegates and downloads to the given listener.
 */
class WebViewHelper(private val downloadListener: DownloadListener? = null) {

    @SuppressLint("SetJavaScriptEnabled")
    fun createWebView(context: Context,
                      webClient: IBrowserWebViewClient,
                      chromeWebClient: IBrowserWebViewChromeClient): WebViewTab {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = AppWebViewClient(webClient)
        webView.webChromeClient = AppWebChromeClient(chromeWebClient)
        webView.setDownloadListener(downloadListener)
        return WebViewTab(webView)
    }
}
