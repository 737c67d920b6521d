/*
 * Passes HTML and a URL sent from WebView JavaScript to a settable Kotlin callback.
 */
package com.zalratec.books.data.browser

import android.webkit.JavascriptInterface

class JsObject {
    var onValue: ((html: String, url: String) -> Unit)? = null

    @JavascriptInterface
    fun returnHtmlAndUrl(html: String, url: String) {
        // Calls arriving before onValue is set are silently dropped.
        onValue?.invoke(html, url)
    }
}
