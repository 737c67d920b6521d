package com.zalratec.books.data.browser

import android.webkit.WebView

/**
 * One browser tab: the WebView that shows it.
 */
class WebViewTab(val webView: WebView)
