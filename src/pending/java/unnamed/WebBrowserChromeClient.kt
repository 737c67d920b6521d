/*
 * Forwards WebView chrome events to the presenter held by presenterRef: popup windows, load
 * progress and page titles. Progress and title updates are posted to the presenter's UI handler,
 * and titles are ignored once pageLoadStarted is true.
 */
package unnamed

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.zalratec.books.mvp.presenters.WebBrowserPresenter

class WebBrowserChromeClient(private val presenterRef: CallbackAdapter) : WebChromeClient() {

	/**
	 * Only an existing popup is cleared, after which the parent view's load check is posted again.
	 */
	override fun onCloseWindow(view: WebView?) {
		val presenter = presenterRef.target as WebBrowserPresenter
		presenter.browserView?.let { browserView ->
			val parentWebView = browserView.webView()
			if (browserView.popup != null) {
				browserView.popup = null
				presenter.postLoadCheck(parentWebView)
			}
		}
	}

	/**
	 * The popup's web view, read after createPopup, is handed back through the WebViewTransport,
	 * and the message must be sent to finish the request; no browser view declines the window.
	 */
	override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
		val presenter = presenterRef.target as WebBrowserPresenter
		val browserView = presenter.browserView ?: return false

		val parentWebView = browserView.webView()
		val context = presenter.context

		val failedAdapter = FailedAdapter(presenter, 13)
		val callbackAdapter = CallbackAdapter(presenter, 13)

		browserView.popup = browserView.createPopup(context, null, failedAdapter, callbackAdapter)

		val popupWebView = browserView.webView()
		presenter.postLoadCheck(parentWebView)

		resultMsg?.let {
			val transport = it.obj as WebView.WebViewTransport
			transport.setWebView(popupWebView)
			it.sendToTarget()
		}

		return true
	}

	override fun onProgressChanged(webView: WebView?, progress: Int) {
		val presenter = presenterRef.target as WebBrowserPresenter
		presenter.postOnUiHandler(PresenterRunnable(progress, presenter, 9))
	}

	override fun onReceivedTitle(webView: WebView?, title: String?) {
		val presenter = presenterRef.target as WebBrowserPresenter
		if (!presenter.pageLoadStarted) {
			presenter.pageTitle = title
			presenter.postOnUiHandler(TitleRunnable(presenter, title, 0))
		}
	}
}
