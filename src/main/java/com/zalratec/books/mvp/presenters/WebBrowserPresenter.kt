/*
 * Drives an embedded browser tab: it loads typed addresses, turns failed lookups into web
 * searches, intercepts links to downloadable files, and hands pages detected as OPDS to the OPDS
 * content controller. It acts as the WebView client, chrome client, OPDS page listener and
 * download completion listener at once, so all these events arrive here and are forwarded to the
 * view, mostly through postOnUiHandler. onFirstViewAttach must run first, because it builds the
 * filters, the download listener and the WebTabInteractor that the callbacks rely on.
 * pageLoadStarted and redirectCounter link loadSearchOrUrl with the page callbacks, so a failing
 * address leads to at most three search loads in a row.
 */
package com.zalratec.books.mvp.presenters

import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.webkit.MimeTypeMap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zalratec.books.R
import com.zalratec.books.data.ICompletionTwoParamsResultExcListener
import com.zalratec.books.data.UserSettings
import com.zalratec.books.data.browser.BrowserDownloadListener
import com.zalratec.books.data.browser.DownloadFileViaPhpException
import com.zalratec.books.data.browser.IBrowserWebViewChromeClient
import com.zalratec.books.data.browser.IBrowserWebViewClient
import com.zalratec.books.data.browser.WebViewHelper
import com.zalratec.books.data.db.FavoriteUrlStorage
import com.zalratec.books.interactors.browser.WebTabInteractor
import com.zalratec.books.interactors.opdsnav.IOpdsContentController
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor
import com.zalratec.books.interactors.opdsnav.OpdsPageListener
import com.zalratec.books.mvp.views.IWebBrowserFragmentView
import com.zalratec.books.utils.StatisticsHelper
import com.zalratec.books.utils.SystemUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class WebBrowserPresenter(
    val context: Context,
    val userSettings: UserSettings, val statisticsHelper: StatisticsHelper,
    val favoriteUrlStorage: FavoriteUrlStorage, val opdsNavInteractor: IOpdsNavInteractor,
    val opdsContentController: IOpdsContentController, val initialUrl: String?
) : MvpPresenter<IWebBrowserFragmentView>(), IBrowserWebViewClient, IBrowserWebViewChromeClient,
    OpdsPageListener, ICompletionTwoParamsResultExcListener<String> {

    interface WebBrowserPresenterFactory {
        fun create(startUrl: String?): WebBrowserPresenter
    }

    /**
     * Counts consecutive fallback loads made by loadSearchOrUrl. It is reset whenever the current
     * URL is not a search URL.
     */
    val redirectCounter = AtomicInteger()
    val uiHandler = SystemUtils()
    val compositeDisposable = CompositeDisposable()
    /**
     * Zeroed on first attach, then incremented in shouldOverrideUrlLoading when a link leads away
     * from a page that is not its own referrer.
     */
    val loadCounter = AtomicInteger()
    /**
     * Holds only the newest OPDS check. onPageStarted disposes the previous one, so a slow answer
     * for an older page cannot redirect the current one.
     */
    var subscription: Disposable? = null
    /**
     * Set in onFirstViewAttach before the WebTabInteractor is built with it. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var browserDownloadListener: BrowserDownloadListener
    /**
     * Built once on first attach and then reused, so a later attach keeps the same tab and its
     * history.
     */
    var browserView: WebTabInteractor? = null
    var pendingTitle: String? = null
    var referrerUrl: String? = null
    /**
     * The address last requested through loadUrl, or taken from the initial URL. loadSearchOrUrl
     * turns it into a search.
     */
    var currentUrl: String? = null
    /**
     * The page the WebView last started. It is used for favourites and as the base for link
     * checks.
     */
    var lastUrl: String? = null
    var downloadMimeTypes: ArrayList<String>? = null
    var downloadExtensions: ArrayList<String>? = null
    var pageTitle: String? = null
    /**
     * True from the moment loadSearchOrUrl decides to act until the next onPageStarted. While it
     * is set, load errors start no new fallback, titles are ignored, and onPageFinished leaves the
     * view's visibility alone.
     */
    var pageLoadStarted = false

    fun loadUrl(webUrl: String) {
        statisticsHelper.logSearchInWebAction(StatisticsHelper.ACTION_URL, webUrl)

        opdsContentController.clear()
        // Stored even when no tab exists yet, so a later fallback still works from this address.
        currentUrl = webUrl

        val tabHolder = browserView
        if (tabHolder != null) {
            tabHolder.currentWebView.loadUrl(if (webUrl.startsWith("https://") || webUrl.startsWith("http://")) {
                    webUrl
                } else {
                    "http://$webUrl"
                }
            )
        }
    }

    fun postOnUiHandler(action: Runnable) {
        uiHandler.executeInMainThread(action)
    }

    /**
     * Shows the tab's current WebView in place of the given one (null on first attach) and
     * refreshes the back and forward buttons.
     */
    fun postLoadCheck(view: WebView?) {
        postOnUiHandler {
            val tab = browserView ?: return@postOnUiHandler
            viewState.showWebView(tab.currentWebView, view)
            viewState.updateHistoryNavButtonsState(tab.canGoBack(), tab.canGoForward())
        }
    }

    override fun onDestroy() {
        // clear disposes the favourite lookups but leaves the container usable, unlike dispose.
        compositeDisposable.clear()
        subscription?.dispose()
    }

    override fun onFirstViewAttach() {
        opdsContentController.clear()

        var url = initialUrl
        if (url != null) {
            // A purely numeric initial URL gets a leading space, e.g. "12345" becomes " 12345",
            // and that value is stored as both the current and the last URL.
            if (url.toIntOrNull() != null) {
                url = " " + url
            }

            currentUrl = url
            lastUrl = url
        }

        loadCounter.set(0)

        downloadExtensions = ArrayList()
        val res = context.resources

        // Extensions are uppercased with Locale.US, so the uppercase comparison in
        // shouldOverrideUrlLoading does not depend on the device locale.
        for (downloadExtension in res.getStringArray(R.array.embedded_browser_download_file_extension_filter)) {
            val exts: ArrayList<String>? = downloadExtensions
            if (exts != null) {
                exts.add(downloadExtension.uppercase(Locale.US))
            }
        }

        downloadMimeTypes = ArrayList(
            res.getStringArray(R.array.embedded_browser_download_file_mimetype_filter).asList()
        )

        // The presenter is passed as the completion listener, so download checks end in
        // onComplete.
        browserDownloadListener = BrowserDownloadListener(
            downloadExtensions,
            downloadMimeTypes,
            this
        )

        opdsContentController.setOnOpdsPageListener(this)

        // The tab starts at lastUrl, so the initial URL must be stored before this point.
        if (browserView == null) {
            browserView = WebTabInteractor(
                context,
                WebViewHelper(browserDownloadListener),
                lastUrl,
                this,
                this
            )
        }

        viewState.initUi(userSettings.loadBackgroundColor(res))
        viewState.showNowInInternetDialog(true)
        postLoadCheck(null)
    }

    /**
     * A result with no exception starts a download with both values. Any exception except
     * DownloadFileViaPhpException shows the unsupported-type message. A
     * DownloadFileViaPhpException, or a null result with no exception, does nothing.
     */
    override fun onComplete(result: String?, result2: String?, exception: Exception?) {
        if (result != null && exception == null) {
            postOnUiHandler { viewState.downloadFile(result, result2) }
        } else if (exception != null && exception !is DownloadFileViaPhpException) {
            postOnUiHandler { viewState.showMessage(R.string.msg_unsupported_file_type) }
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // Clearing the flag here ends a pending fallback, so the next onPageFinished makes the
        // view visible again.
        pageLoadStarted = false
        lastUrl = url

        if (url != null) {
            compositeDisposable.add(favoriteUrlStorage.isFavoriteUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.updateFavoriteUrlButton(it) }, { }))
        }
        postOnUiHandler { viewState.onPageStarted(view, url, favicon) }

        if (url != null) {
            subscription?.dispose()
            subscription = opdsNavInteractor.isPageOpds(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isOpds ->
                    val tab = browserView
                    // An OPDS page is removed from the browser by going back one step. It is then
                    // opened as OPDS navigation, with its URL as the title and the tab's remaining
                    // back history as the third argument.
                    if (isOpds && tab != null) {
                        tab.goBack()?.let { postLoadCheck(it) }
                        opdsContentController.clear()
                        opdsContentController.openNavFragment(url, url, tab.canGoBack())
                    }
                }, { })
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // The view hidden by loadSearchOrUrl becomes visible only after a page has started
        // normally.
        if (!pageLoadStarted) {
            view.visibility = android.view.View.VISIBLE
        }
        postOnUiHandler {
            viewState.onPageFinished(view, url)
            browserView?.let { viewState.updateHistoryNavButtonsState(it.canGoBack(), it.canGoForward()) }
        }
    }

    /**
     * This older callback carries no request, so it cannot tell main-frame failures from
     * sub-resource failures. The overload below acts only for main-frame requests.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        // Only host lookup failures and bad URLs are handled here
        if ((errorCode == WebViewClient.ERROR_BAD_URL || errorCode == WebViewClient.ERROR_HOST_LOOKUP) && !pageLoadStarted) {
            loadSearchOrUrl(this, view)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val errorCode = error?.errorCode
        if ((errorCode == WebViewClient.ERROR_BAD_URL || errorCode == WebViewClient.ERROR_HOST_LOOKUP) && view != null && !pageLoadStarted && request?.isForMainFrame == true) {
            loadSearchOrUrl(this, view)
        }
    }

    /**
     * Returning true keeps the WebView from loading the URL itself. The method returns false while
     * no page has started yet.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        val pageUrl = lastUrl ?: return false
        var isDownload = false
        if (pageUrl != url) {
            val previousUrl = referrerUrl
            if (previousUrl == null || !(pageUrl == previousUrl || pageUrl == "$previousUrl/")) {
                if (url == null || !url.contains("secure.payonlinesystem")) {
                    loadCounter.incrementAndGet()
                } else {
                    // For such a URL the method returns true at once, and referrerUrl is left
                    // unchanged.
                    viewState.openInExternalBrowserImmediately(url)
                    viewState.showMessage(R.string.msg_download_litres_books_in_account)
                    return true
                }
            }
        }
        // The extension is taken from the URL just passed in.
        val fileExtension = if (url != null) MimeTypeMap.getFileExtensionFromUrl(url) else null
        if (!fileExtension.isNullOrEmpty()) {
            isDownload = downloadExtensions?.contains(fileExtension.uppercase(Locale.US)) == true
        }
        if (isDownload && url != null) {
            postOnUiHandler { viewState.downloadFile(url, null) }
        }
        // Every URL that reaches this point becomes the referrer for the next call, whether or not
        // it was a download.
        referrerUrl = url
        return isDownload
    }

    override fun onProgressChanged(window: WebView?, newProgress: Int) {
        postOnUiHandler {
            val tab = browserView ?: return@postOnUiHandler
            viewState.progressChanged(tab.currentWebView, newProgress)
            viewState.updateHistoryNavButtonsState(tab.canGoBack(), tab.canGoForward())
        }
    }

    override fun onReceivedTitle(window: WebView?, title: String?) {
        // Titles from a failing page are not shown while a fallback load is pending.
        if (!pageLoadStarted) {
            pageTitle = title
            postOnUiHandler { viewState.setTitle(title) }
        }
    }

    /**
     * Following the WebView popup contract, the new tab's WebView goes into the transport, the
     * message is sent, and returning true accepts the popup. The old WebView is passed to
     * postLoadCheck so it can be swapped out.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val tab = browserView ?: return false
        val parentWebView = tab.currentWebView
        tab.buildAdditionalTab(context, null, this, this)
        postLoadCheck(parentWebView)
        resultMsg?.let {
            (it.obj as WebView.WebViewTransport).webView = tab.currentWebView
            it.sendToTarget()
        }
        return true
    }

    override fun onCloseWindow(window: WebView?) {
        val tab = browserView ?: return
        val popupWebView = tab.currentWebView
        // The view is swapped only when a popup tab was actually closed.
        if (tab.closeAdditionalTab()) {
            postLoadCheck(popupWebView)
        }
    }

    override fun onOpdsClosed() {
        val tab = browserView ?: return
        // Closing the OPDS view steps the browser back, or finishes the screen when there is no
        // history.
        if (tab.canGoBack()) {
            tab.goBack()?.let { postLoadCheck(it) }
        } else {
            viewState.finish()
        }
        viewState.updateHistoryNavButtonsState(tab.canGoBack(), tab.canGoForward())
    }

    fun onFavoriteChecked(isChecked: Boolean) {
        val url = lastUrl ?: return
        val favoriteChange = if (isChecked) {
            // A successful add reports "checked" only for a non-empty storage result, and only
            // such an add is logged to statistics.
            favoriteUrlStorage.createNewFavoriteUrl(url).map { !it.isEmpty }
        } else {
            favoriteUrlStorage.removeFavoriteUrlByName(url).map { false }
        }
        compositeDisposable.add(favoriteChange
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ added ->
                viewState.updateFavoriteUrlButton(added)
                if (added) {
                    statisticsHelper.logSearchInWebAction(StatisticsHelper.ACTION_ADD_TO_FAVORITE, url)
                }
            }, { }))
    }

    fun onOpenInExternalBrowserClicked(message: String) {
        // Uses the WebView's live URL, which can differ from lastUrl. Nothing happens when that
        // URL is null or empty.
        val url = browserView?.currentWebView?.url
        if (!url.isNullOrEmpty()) {
            viewState.openInExternalBrowserWithDialog(message, url)
        }
    }

    companion object {

        @JvmStatic
        fun loadSearchOrUrl(presenter: WebBrowserPresenter, view: WebView?) {
            // When offline, the flag, the counter and the view's visibility all stay unchanged.
            if (!presenter.uiHandler.isNetworkConnected(presenter.context)) {
                return
            }

            // Set even when the count is exceeded and nothing loads, so further errors are ignored
            // until a page starts.
            presenter.pageLoadStarted = true

            var newUrl = presenter.currentUrl
            val reqCount = presenter.redirectCounter
            var visibility = android.view.View.VISIBLE

            // The count is reset whenever a non-search URL is set; repeated failures of the
            // search page itself make the count grow.
            if (newUrl != null && !newUrl.startsWith("https://www.google.com/search?q=", false)) {
                reqCount.set(0)
            }

            if (reqCount.incrementAndGet() <= 3 && newUrl != null) {
                if (!newUrl.startsWith("https://www.google.com/search?q=", false)) {
                    val searchQuery = if (newUrl.endsWith("/")) {
                        val query = newUrl.substring(0, newUrl.length - 1)
                        query.removePrefix("http://")
                    } else {
                        newUrl.removePrefix("http://")
                    }
                    newUrl = "https://www.google.com/search?q=" + URLEncoder.encode(searchQuery, "UTF-8")
                }

                var encodedUrl: String
                try {
                    // Encoding to UTF-8 and decoding back returns an equal string for well-formed
                    // text. The exception branch keeps newUrl.
                    encodedUrl = String(newUrl.toByteArray(charset("UTF-8")),
                        charset("UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    encodedUrl = newUrl
                }

                presenter.loadUrl(encodedUrl)
                // The view stays hidden until onPageFinished follows a normal page start.
                visibility = android.view.View.GONE
            }

            // Posted in both cases; visibility stays VISIBLE when nothing was loaded and is GONE
            // after a load.
            presenter.postOnUiHandler { view?.visibility = visibility }
        }
    }
}
