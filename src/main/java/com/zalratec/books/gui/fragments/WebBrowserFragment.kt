/*
 * Hosts the embedded browser as the Moxy view of WebBrowserPresenter, which is built from the
 * start URL in the navigation arguments. The presenter drives the screen through the view
 * callbacks: it places its WebView into webViewFrame, reports page start, progress and finish to
 * the progress bar and URL panel, and updates the favorite and history buttons, dialogs and
 * messages. The fragment connects the activity's toolbar, URL panel and navigation bar to the
 * presenter and to WebBrowserClickListener, and it does this on every resume as well as at view
 * creation. On stop, the page count the presenter has collected is logged and reset. A download
 * hands its URL and file name back as the activity result, then closes the activity.
 */
package com.zalratec.books.gui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.zalratec.books.App
import com.zalratec.books.R
import com.zalratec.books.gui.activities.IWebBrowserActivity
import com.zalratec.books.gui.activities.IWebBrowserNavigationHolder
import com.zalratec.books.gui.views.viewcontroller.WebBrowserUrlPanelController
import com.zalratec.books.interactors.alertdialogs.WebBrowserDialogCreator
import com.zalratec.books.interactors.opdsnav.IOpdsContentController
import com.zalratec.books.interactors.opdsnav.OpdsContentController
import com.zalratec.books.mvp.presenters.WebBrowserPresenter
import com.zalratec.books.mvp.views.IWebBrowserFragmentView
import com.zalratec.books.utils.InterAppUtils
import com.zalratec.books.utils.StatisticsHelper
import com.zalratec.books.utils.TextUtils
import java.util.concurrent.atomic.AtomicInteger
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import unnamed.ToolbarHost
import unnamed.WebBrowserClickListener

/**
 * Hosts the embedded browser. The activity must implement ToolbarHost and IWebBrowserActivity, because
 * several methods cast to them without a null check.
 */
class WebBrowserFragment : MvpAppCompatFragment(), IWebBrowserFragmentView {
    /**
     * Экземпляр презентера
     */
    @InjectPresenter
    lateinit var presenter: WebBrowserPresenter

    /**
     * Uses the App.components factory with the startUrl from the navigation arguments;
     * requireArguments throws if the fragment has none.
     */
    @ProvidePresenter
    fun providePresenter(): WebBrowserPresenter = App.components.getWebBrowserPresenterFactory()
        .create(WebBrowserFragmentArgs.fromBundle(requireArguments()).startUrl)

    /**
     * Filled in onCreate and read only in onCreateView, where a non-null value clears the title.
     */
    var url: String? = null

    lateinit var layoutRoot: View
    lateinit var webViewFrame: FrameLayout
    lateinit var prgLoadingPage: ProgressBar

    /** Утилита для вывода сообщений */
    var snackbar: Snackbar? = null
    private val dialogHelper: WebBrowserDialogCreator = WebBrowserDialogCreator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = WebBrowserFragmentArgs.fromBundle(requireArguments())
        url = args.startUrl
    }

    override fun onCreateView(
        inflater: LayoutInflater, 
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layoutRoot = inflater.inflate(R.layout.fragment_web_browser, container, false)

        webViewFrame = layoutRoot.findViewById(R.id.webViewFrame)
        prgLoadingPage = layoutRoot.findViewById(R.id.prgLoadingPage)

        setupUrlPanel()
        setupNavigationView()

        // The title stays blank until onResume pushes the presenter's pageTitle.
        url?.let {
            setTitle("")
        }

        return layoutRoot
    }

    override fun onResume() {
        super.onResume()

        // Both setups run again here on every resume, after the calls made in onCreateView.
        setupUrlPanel()
        setupNavigationView()

        // Обновляем заголовок окна
        val presenter = presenter
        presenter.viewState.setTitle(presenter.pageTitle)
    }

    override fun onStop() {
        // getAndSet(0) reads and clears the counter in one atomic step, so no page is counted
        // twice. If 3 pages were opened, 3 is logged and the counter becomes 0; a count of 0 logs
        // nothing.
        val openedPagesCount: AtomicInteger = presenter.loadCounter
        if (openedPagesCount.get() > 0) {
            presenter.statisticsHelper.logEmbeddedBrowserViewedPages(openedPagesCount.getAndSet(0))
        }
        super.onStop()
    }

    override fun setTitle(title: String?) {
        (activity as ToolbarHost).toolbarController?.setTitle(title ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findNavController needs the fragment to sit in a NavHost. The cast throws if the
        // presenter holds any other IOpdsContentController implementation.
        val navController: NavController = findNavController()
        val contentController: IOpdsContentController = presenter.opdsContentController
        (contentController as OpdsContentController).init(navController)
    }

    private fun setupUrlPanel() {
        val currentActivity = activity
        (currentActivity as ToolbarHost).toolbarController?.apply {
            // Every control gets the same listener class, told apart only by the integer passed
            // with this fragment.
            setNavigationButton(R.drawable.ic_cross_white, WebBrowserClickListener(this@WebBrowserFragment, 0))
        }

        val urlPanelController: WebBrowserUrlPanelController =
            (currentActivity as IWebBrowserActivity).urlPanelController
        // Done sends the typed URL to presenter.loadUrl; the trailing lambda hides the panel and
        // closes the keyboard.
        urlPanelController.setClickListeners(object : WebBrowserUrlPanelController.OnDoneClickListener {
            override fun onDoneClick(url: String) = presenter.loadUrl(url)
        }) {
            urlPanelController.changePanelVisibility(false)
            urlPanelController.keyboardUtils.closeKeyboard(urlPanelController.urlInput, currentActivity)
        }
    }

    private fun setupNavigationView() {
        (activity as? IWebBrowserNavigationHolder)?.webBrowserNavigation?.apply {
            setOnBackClickListener(WebBrowserClickListener(this@WebBrowserFragment, 2))
            setOnFavoriteCheckListener { _, isChecked -> presenter.onFavoriteChecked(isChecked) }
            setOnForwardClickListener(WebBrowserClickListener(this@WebBrowserFragment, 3))
            setOnOpenExternalBrowserClickListener {
                presenter.onOpenInExternalBrowserClicked(resources.getString(R.string.msg_request_open_link_in_external_browser))
            }
            setOnDialogConfirmListener(WebBrowserClickListener(this@WebBrowserFragment, 4))
        }
    }

    override fun updateFavoriteUrlButton(isFavorite: Boolean) {
        (activity as? IWebBrowserNavigationHolder)?.webBrowserNavigation?.setFavoriteButtonChecked(isFavorite)
    }

    /**
     * GONE rather than INVISIBLE, so the dialog layout takes no space while hidden.
     */
    override fun showNowInInternetDialog(isVisible: Boolean) {
        (activity as? IWebBrowserNavigationHolder)?.webBrowserNavigation?.inInternetDialogLayout?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun updateHistoryNavButtonsState(backButtonActive: Boolean, forwardButtonActive: Boolean) {
        (activity as? IWebBrowserNavigationHolder)?.webBrowserNavigation?.setNavigationAlpha(backButtonActive, forwardButtonActive)
    }

    override fun openInExternalBrowserImmediately(url: String) {
        // Does nothing while detached. Otherwise the statistics event is logged whether or not a
        // browser app was found.
        context?.also {
            if (!InterAppUtils().openUrlInBrowser(it, url)) {
                showMessage(R.string.err_no_browser_app_found)
            }

            presenter.statisticsHelper.logOpenLinkInExternalBrowser()
        }
    }

    /**
     * downloadedFileName may be null and is put into the intent as is; finish() then closes the
     * whole activity, not just this fragment.
     */
    override fun downloadFile(url: String, downloadedFileName: String?) {
        presenter.statisticsHelper.logBookImportEvent(StatisticsHelper.LABEL_LOCATION_FROM_EMBEDDED_BROWSER)
        val data = Intent()
        data.putExtra("download_book_url", url)
        data.putExtra("downloaded_file_name", downloadedFileName)

        (activity as IWebBrowserActivity).setActivityResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun showSnackBarMessage(messageId: Int) {
        val currentActivity: Activity? = activity
        if (currentActivity != null) {
            val rootView: View = currentActivity.window.decorView.findViewById(android.R.id.content)
            val resources = resources
            val okClickListener = WebBrowserClickListener(this, 1)
            // An indefinite snackbar stays until its OK action or another dismissal; it is kept in
            // the snackbar field.
            snackbar = Snackbar.make(rootView, resources.getString(messageId), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.btnOk, okClickListener).also { it.show() }
        }
    }

    override fun showMessage(textId: Int) {
        Toast.makeText(context, textId, Toast.LENGTH_LONG).show()
    }

    override fun showWebView(webView: WebView, oldWebView: WebView?) {
        // Passing the WebView already shown changes nothing. Otherwise the new view is first freed
        // from any current parent, which clears all of that parent's children, because addView
        // throws for a view that already has a parent.
        if (webView != oldWebView) {
            (webView.parent as? ViewGroup)?.removeAllViews()

            oldWebView?.also {
                webViewFrame.removeView(it)
            }

            webViewFrame.addView(webView)
        }
    }

    override fun openInExternalBrowserWithDialog(messageText: String, url: String) {
        // An empty URL shows no dialog.
        if (!TextUtils.isEmpty(url)) {
            // Confirming the dialog opens the link at once, through the same path as an immediate
            // open.
            dialogHelper.showOpenInExternalBrowserDialog(activity, messageText) { openInExternalBrowserImmediately(url) }
        }
    }

    override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
        // Each new page resets the bar to 0 and shows it; the URL panel text changes only when the
        // url is non-null.
        prgLoadingPage.apply {
            progress = 0
            visibility = View.VISIBLE
        }

        val urlPanelController: WebBrowserUrlPanelController =
            (activity as IWebBrowserActivity).urlPanelController
        url?.apply {
            urlPanelController.updateText(this)
        }
    }

    override fun progressChanged(webView: WebView, newProgress: Int) {
        prgLoadingPage.progress = newProgress
    }

    override fun onPageFinished(webView: WebView, url: String?) {
        prgLoadingPage.apply {
            // Fills the bar to its max before hiding it.
            progress = max
            visibility = View.GONE
        }
    }

    override fun initUi(color: Int) {
        layoutRoot.setBackgroundColor(color)
    }

    /**
     * Resolves the string and goes through the String overload, so its empty-URL check still
     * applies.
     */
    override fun openInExternalBrowserWithDialog(titleResourceId: Int, url: String) {
        val title = getString(titleResourceId)
        openInExternalBrowserWithDialog(title, url)
    }

    override fun finish() {
        // Closes the host activity; requireActivity throws if the fragment is detached.
        requireActivity().finish()
    }
}
