/*
 * Contract for a web browser screen: open a browser fragment with an optional URL panel, expose
 * the URL-panel controller, and set the activity result.
 */
package com.zalratec.books.gui.activities

import android.content.Intent
import com.zalratec.books.gui.views.viewcontroller.WebBrowserUrlPanelController

interface IWebBrowserActivity {
    fun openBrowserFragment(webUrl: String, isUrlAddressPanelEnabled: Boolean)

    val urlPanelController: WebBrowserUrlPanelController

    fun setActivityResult(resultCode: Int, intent: Intent)
}
