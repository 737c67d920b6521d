package com.zalratec.books.data.browser

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * Receives the page callbacks that [AppWebViewClient] forwards from its WebView.
 */
interface IBrowserWebViewClient {
    fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?)

    fun onPageFinished(view: WebView, url: String?)

    fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?)

    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)

    /**
     * Returns true when the delegate handles the url itself and the WebView must not load it.
     */
    fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean
}
