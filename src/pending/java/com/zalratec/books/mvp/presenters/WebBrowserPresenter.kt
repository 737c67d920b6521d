package com.zalratec.books.mvp.presenters

import android.content.Context
import android.webkit.WebView

import com.zalratec.books.R
import com.zalratec.books.interactors.opdsnav.IOpdsContentController
import com.zalratec.books.interactors.opdsnav.IOpdsNavInteractor

import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.BrowserDownloadListener
import unnamed.CallbackAdapter
import unnamed.ColorSpec
import unnamed.DelegatingCallback
import unnamed.DisposableContainer
import unnamed.FailedAdapter
import unnamed.FavoriteUrlStorage
import unnamed.HandlerHolder
import unnamed.PageNavigator
import unnamed.PresenterRunnable
import unnamed.ReaderAnalytics
import unnamed.ReaderView
import unnamed.TaggedHolder
import unnamed.ViewUpdateTask
import unnamed.WebViewHolder
import unnamed.ja0
import unnamed.jc3
import unnamed.ul0

@InjectViewState
class WebBrowserPresenter(
    val context: Context,
    val userSettings: PageNavigator, val statisticsHelper: ReaderAnalytics,
    val favoriteUrlStorage: FavoriteUrlStorage, val opdsNavInteractor: IOpdsNavInteractor,
    val opdsContentController: IOpdsContentController, val initialUrl: String?
) : MvpPresenter<ReaderView>() {

    val redirectCounter = ColorSpec(3)
    val uiHandler = HandlerHolder()
    val compositeDisposable = DisposableContainer()
    val loadCounter = AtomicInteger()
    var subscription: ja0? = null
    lateinit var browserDownloadListener: BrowserDownloadListener
    var browserView: WebViewHolder? = null
    var pendingTitle: String? = null
    var referrerUrl: String? = null
    var currentUrl: String? = null
    var lastUrl: String? = null
    var downloadMimeTypes: ArrayList<String>? = null
    var downloadExtensions: ArrayList<String>? = null
    var lastLoadedUrl: String? = null
    var pageLoadStarted = false

    fun loadUrl2(webUrl: String) {
        statisticsHelper.sendEvent(
            "Экран \"Искать в сети\"",
            "Ссылка",
            webUrl
        )

        opdsContentController.clear()
        currentUrl = webUrl

        val tabHolder = browserView
        // Without a holder, the URL is still recorded and the controller cleared, but nothing
        // loads.
        if (tabHolder != null) {
            tabHolder.getWebView().loadUrl(if (webUrl.startsWith("https://") || webUrl.startsWith("http://")) {
                    webUrl
                } else {
                    "http://$webUrl"
                }
            )
        }
    }

    fun postOnUiHandler(r: Runnable) {
        uiHandler.post(r)
    }

    fun postLoadCheck(view: WebView?) {
        postOnUiHandler(ViewUpdateTask(this, 14, view))
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        subscription?.let {
            ul0.a(it)
        }
    }

    override fun onFirstViewAttach() {
        opdsContentController.clear()

        var url = initialUrl
        if (url != null) {
            if (jc3.w0(url) != null) {
                url = " " + url
            }

            currentUrl = url
            lastUrl = url
        }

        loadCounter.set(0)

        downloadExtensions = ArrayList()
        val res = context.resources

        // Locale.US keeps uppercasing the same on every device locale; MIME types are kept as
        // given.
        for (downloadExtension in res.getStringArray(R.array.embedded_browser_download_file_extension_filter)) {
            val exts: ArrayList<String>? = downloadExtensions
            if (exts != null) {
                exts.add(downloadExtension.toUpperCase(Locale.US))
            }
        }

        downloadMimeTypes = ArrayList(
            res.getStringArray(R.array.embedded_browser_download_file_mimetype_filter).asList()
        )

        browserDownloadListener = BrowserDownloadListener(
            downloadExtensions,
            downloadMimeTypes,
            DelegatingCallback(this, 5)
        )

        opdsContentController.setOnOpdsPageListener(TaggedHolder(this, 14))

        // Created only once; on a later attach the existing holder is reused, so lastUrl is passed
        // only on first creation.
        if (browserView == null) {
            browserView = WebViewHolder(
                context,
                CallbackAdapter(browserDownloadListener),
                lastUrl,
                FailedAdapter(this, 13),
                CallbackAdapter(this, 13)
            )
        }

        viewState.setBrowserSettings(userSettings.getBrowserSettings(res))
        viewState.setProgressVisible(true)
        // Posts the first load check on the UI handler without a WebView.
        postLoadCheck(null)
    }

    companion object {

        @JvmStatic
        fun loadSearchOrUrl(presenter: WebBrowserPresenter, view: WebView?) {
            // Without network, nothing is loaded or posted and pageLoadStarted stays unchanged.
            if (!presenter.uiHandler.isNetworkAvailable(presenter.context)) {
                return
            }

            presenter.pageLoadStarted = true

            var newUrl = presenter.currentUrl
            val reqCount = presenter.redirectCounter
            var visibility = 0

            // The count is reset whenever a URL is set, so any non-null URL passes the check
            // below; with no URL the count only grows.
            if (newUrl != null) {
                reqCount.count = 0
            }

            if (++reqCount.count <= 3 && newUrl != null) {
                if (!newUrl.startsWith("https://www.google.com/search?q=", false)) {
                    val searchQuery = if (newUrl.endsWith("/")) {
                        val query = newUrl.substring(0, newUrl.length - 1)
                        query.removePrefix("http://")
                    } else {
                        newUrl.removePrefix("http://")
                    }
                    newUrl = "https://www.google.com/search?q=$searchQuery"
                }

                var encodedUrl: String
                try {
                    // The UTF-8 round trip returns the same text for well-formed strings; unpaired
                    // surrogates become '?'.
                    encodedUrl = String(newUrl.toByteArray(charset("UTF-8")),
                        charset("UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    encodedUrl = newUrl
                }

                presenter.loadUrl2(encodedUrl)
                visibility = 8
            }

            // Posted in both cases; visibility stays 0 when nothing was loaded and is 8 after a
            // load.
            presenter.postOnUiHandler(
                PresenterRunnable(
                    visibility,
                    view,
                    8
                )
            )
        }
    }
}
