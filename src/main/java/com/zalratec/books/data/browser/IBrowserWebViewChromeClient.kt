package com.zalratec.books.data.browser

import android.os.Message
import android.webkit.WebView

/**
 * WebView arguments are nullable because AppWebChromeClient passes the platform values through
 * unchanged.
 */
interface IBrowserWebViewChromeClient {
    /**
     * newProgress is the load progress from WebChromeClient, from 0 to 100.
     */
    fun onProgressChanged(window: WebView?, newProgress: Int)

    /**
     * title can be null.
     */
    fun onReceivedTitle(window: WebView?, title: String?)

    /**
     * Called when a new window is requested.
     * @param view The WebView from which the request for a new window
     *         originated.
     * @param isDialog Whether the new window should be a dialog or a
     *         full-size window.
     * @param isUserGesture Whether the new window request was
     *         accompanied by a user gesture.
     * @param resultMsg The message to send once a new [WebView] has been created.
     * @return `true` if the new window is handled, otherwise `false`
     * @see android.webkit.WebChromeClient.onCreateWindow
     */
    fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean

    /**
     * Called when a window should be closed.
     * @param window The window that should be closed.
     */
    fun onCloseWindow(window: WebView?)
}
