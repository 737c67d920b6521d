/*
 * Keeps one main WebView tab and at most one additional tab, and sends navigation and URL loads to
 * the additional tab while it exists. createTab gets the tab from the helper and loads a
 * normalized start URL only when one is given. Back navigation first walks the additional tab's
 * history. When that history is empty, it drops the tab and returns its WebView to the caller, and
 * later calls go to the main tab. Calling buildAdditionalTab again replaces the current additional
 * tab without returning the old one.
 */
package com.zalratec.books.interactors.browser

import android.content.Context
import android.webkit.WebView

import com.zalratec.books.data.browser.IBrowserWebViewChromeClient
import com.zalratec.books.data.browser.IBrowserWebViewClient
import com.zalratec.books.data.browser.WebViewHelper
import com.zalratec.books.data.browser.WebViewTab

class WebTabInteractor(context: Context,
                       private val webViewHelper: WebViewHelper,
                       startUrl: String?,
                       webClient: IBrowserWebViewClient,
                       chromeWebClient: IBrowserWebViewChromeClient) {

    private val mainTab: WebViewTab

    private var additionalTab: WebViewTab? = null

    /**
     * The additional tab, when present, always hides the main tab.
     */
    val currentWebView: WebView
        get() = if (additionalTab == null) {
            mainTab.webView
        } else {
            additionalTab!!.webView
        }

    init {
        mainTab = createTab(context, startUrl, webClient, chromeWebClient)
    }

    private fun createTab(context: Context,
                          startUrl: String?,
                          webClient: IBrowserWebViewClient,
                          chromeWebClient: IBrowserWebViewChromeClient): WebViewTab {
        val newTab = webViewHelper.createWebView(context, webClient, chromeWebClient)

        if (startUrl != null) {
            val normalizedUrlToOpen = normalizeUrl(startUrl)
            newTab.webView.loadUrl(normalizedUrlToOpen)
        }

        return newTab
    }

    private fun normalizeUrl(url: String): String {
        var newUrl = url

        if (!newUrl.startsWith("https://") && !newUrl.startsWith("http://")) {
            newUrl = "http://$newUrl"
        }

        return newUrl
    }

    fun buildAdditionalTab(context: Context,
                           startUrl: String?,
                           webClient: IBrowserWebViewClient,
                           chromeWebClient: IBrowserWebViewChromeClient) {
        additionalTab = createTab(context, startUrl, webClient, chromeWebClient)
    }

    /**
     * Returns true whenever an additional tab exists, because goBack can close that tab even when
     * its history is empty.
     */
    fun canGoBack(): Boolean {
        return if (additionalTab != null) {
            true
        } else {
            currentWebView.canGoBack()
        }
    }

    fun canGoForward(): Boolean {
        return currentWebView.canGoForward()
    }

    /**
     * This only drops the reference; the WebView itself is not destroyed here.
     */
    fun closeAdditionalTab(): Boolean {
        return if(additionalTab != null) {
            additionalTab = null
            true
        } else {
            false
        }
    }

    /**
     * Returns the closed additional tab's WebView when back closes it. Otherwise it returns null
     * after moving back in history, or after doing nothing.
     */
    fun goBack(): WebView? {
        if (additionalTab != null) {
            if (!additionalTab!!.webView.canGoBack()) {
                val currentWebView = additionalTab!!.webView
                closeAdditionalTab()

                return currentWebView
            } else {
                additionalTab!!.webView.goBack()
            }

        } else {
            if (currentWebView.canGoBack()) {
                currentWebView.goBack()
            }
        }

        return null
    }

    fun goForward() {
        if (currentWebView.canGoForward()) {
            currentWebView.goForward()
        }
    }

    fun openUrl(url: String) {
        val normalizedUrlToOpen = normalizeUrl(url)
        currentWebView.loadUrl(normalizedUrlToOpen)
    }

    companion object {
        fun denormalizeUrl(url: String) : String {
            var newUrl = url

            if (url.endsWith("/")) {
                newUrl = newUrl.substring(0, url.length - 1)
                newUrl = newUrl.replaceFirst("http://", "")
            } else {
                newUrl = newUrl.replaceFirst("http://", "")
            }

            return newUrl
        }
    }
}
