/*
 * Exposes the web browser navigation view to code that holds this interface.
 */
package com.zalratec.books.gui.activities

import com.zalratec.books.gui.views.WebBrowserNavigationView

interface IWebBrowserNavigationHolder {
    val webBrowserNavigation: WebBrowserNavigationView
}
