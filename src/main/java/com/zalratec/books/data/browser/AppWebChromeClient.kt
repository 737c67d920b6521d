/*
 * Adapts WebChromeClient callbacks to an IBrowserWebViewChromeClient by passing each of the four
 * overridden events unchanged to the injected delegate. The super implementations are never
 * called, so handling of these events rests entirely with the delegate.
 */
package com.zalratec.books.data.browser

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * @see WebChromeClient
 */
class AppWebChromeClient(private val browserWebChromeClient: IBrowserWebViewChromeClient)
    : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        browserWebChromeClient.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        browserWebChromeClient.onReceivedTitle(view, title)
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean,
                                resultMsg: Message?): Boolean {
        // The delegate's boolean is returned as is; under the WebChromeClient contract, returning
        // true means resultMsg must be sent once the new WebView exists.
        return browserWebChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onCloseWindow(window: WebView?) {
        browserWebChromeClient.onCloseWindow(window)
    }
}
