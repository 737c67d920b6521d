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
import com.zalratec.books.R
import com.zalratec.books.gui.activities.WebBrowserActivity
import com.zalratec.books.interactors.opdsnav.IOpdsContentController
import com.zalratec.books.interactors.opdsnav.OpdsContentController
import com.zalratec.books.mvp.presenters.WebBrowserPresenter
import java.util.concurrent.atomic.AtomicInteger
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import unnamed.AdviceHolder
import unnamed.AlertDialogFragment
import unnamed.ConfirmClickListener
import unnamed.FileHelper
import unnamed.ReaderAnalytics
import unnamed.ReaderView
import unnamed.TaggedHolder
import unnamed.ToolbarHost
import unnamed.WebBrowserClickListener
import unnamed.WebBrowserHost
import unnamed.WebBrowserNavHost
import unnamed.WebBrowserUrlPanelController
import unnamed.KeyboardClickListener
import unnamed.OnCheckedChangeDispatcher
import unnamed.MultiClickListener
import unnamed.StringUtils
import unnamed.WebBrowserFragmentArgs

/**
 * Hosts the embedded browser. The activity must implement ToolbarHost and WebBrowserHost, because
 * several methods cast to them without a null check.
 */
class WebBrowserFragment : MvpAppCompatFragment(), ReaderView {
    /**
     * Экземпляр презентера
     */
    @InjectPresenter
    lateinit var presenter: WebBrowserPresenter

    var url: String? = null

    lateinit var layoutRoot: View
    lateinit var webViewFrame: FrameLayout
    lateinit var prgLoadingPage: ProgressBar

    /** Утилита для вывода сообщений */
    private val messageHelper: AdviceHolder = AdviceHolder(19, false)
    private val dialogHelper: AlertDialogFragment = AlertDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was created without arguments.
        val args = WebBrowserFragmentArgs.fromBundle(requireArguments())
        url = args.url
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

        // The title is cleared only when a URL was passed. onResume later sets it from the last
        // loaded URL.
        url?.let {
            setActionBarTitle("")
        }

        return layoutRoot
    }

    override fun onResume() {
        super.onResume()

        // Called here as well as in onCreateView, so the activity's toolbar, URL panel and
        // navigation view are bound to this fragment again on every resume.
        setupUrlPanel()
        setupNavigationView()

        // Обновляем заголовок окна
        val presenter = presenter
        presenter.viewState.setActionBarTitle(presenter.lastLoadedUrl)
    }

    override fun onStop() {
        // getAndSet(0) reports the count gathered since the last stop and resets it, so each page
        // is counted once. Nothing is sent when no page was opened.
        val openedPagesCount: AtomicInteger = presenter.openedPagesCount
        if (openedPagesCount.get() > 0) {
            ReaderAnalytics.sendEvent(
                    "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043a \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044e",
                    "\u041e\u0442\u043a\u0440\u044b\u0442\u0438\u0435 \u0441\u0442\u0440\u0430\u043d\u0438\u0446 \u0432\u043e \u0432\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u043e\u043c \u0431\u0440\u0430\u0443\u0437\u0435\u0440\u0435",
                    openedPagesCount.getAndSet(0).toString()
            )
        }
        super.onStop()
    }

    override fun setActionBarTitle(title: String?) {
        (activity as ToolbarHost).toolbarController?.setTitle(title ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController: NavController = findNavController()
        // The presenter's content controller must be an OpdsContentController, or the cast below
        // throws.
        val contentController: IOpdsContentController = presenter.opdsContentController
        (contentController as OpdsContentController).init(navController)
    }

    private fun setupUrlPanel() {
        val currentActivity = activity
        (currentActivity as ToolbarHost).toolbarController?.apply {
            setNavigationButton(R.drawable.ic_cross_white, WebBrowserClickListener(this@WebBrowserFragment, 0))
        }

        val urlPanelController: WebBrowserUrlPanelController =
            (currentActivity as WebBrowserHost).webBrowserUrlPanelController
        urlPanelController.urlConfirmedCallback = TaggedHolder(this@WebBrowserFragment, 13)
        urlPanelController.refreshButton.setOnClickListener(KeyboardClickListener(currentActivity, 1))
    }

    private fun setupNavigationView() {
        (activity as? WebBrowserNavHost)?.webBrowserNavigationView?.apply {
            setOnBackClickListener(WebBrowserClickListener(this@WebBrowserFragment, 2))
            setOnFavoriteCheckListener(OnCheckedChangeDispatcher(this@WebBrowserFragment, 5))
            setOnForwardClickListener(WebBrowserClickListener(this@WebBrowserFragment, 3))
            setOnOpenExternalBrowserClickListener(MultiClickListener(this@WebBrowserFragment, 22, this))
            setOnDialogConfirmListener(WebBrowserClickListener(this@WebBrowserFragment, 4))
        }
    }

    override fun setFavoriteChecked(isFavorite: Boolean) {
        (activity as? WebBrowserNavHost)?.webBrowserNavigationView?.setFavoriteButtonChecked(isFavorite)
    }

    override fun setBackButtonVisible(isVisible: Boolean) {
        (activity as? WebBrowserNavHost)?.webBrowserNavigationView?.backButton?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setNavigationAlpha(backButtonActive: Boolean, forwardButtonActive: Boolean) {
        (activity as? WebBrowserNavHost)?.webBrowserNavigationView?.setNavigationAlpha(backButtonActive, forwardButtonActive)
    }

    override fun openExternalUrl(url: String) {
        context?.also {
            // The toast shows only when no app handled the URL. The event is sent either way, but
            // nothing runs without a context.
            if (!FileHelper.openUriIfHandled(it, url)) {
                showToast(R.string.err_no_browser_app_found)
            }

            ReaderAnalytics.sendEvent(
                    "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u043a \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044e",
                    "\u041e\u0442\u043a\u0440\u044b\u0442\u0438\u0435 \u0441\u0442\u0440\u0430\u043d\u0438\u0446 \u0432\u043e \u0432\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u043e\u043c \u0431\u0440\u0430\u0443\u0437\u0435\u0440\u0435",
                    "\u041f\u0435\u0440\u0435\u0445\u043e\u0434 \u0432\u043e \u0432\u043d\u0435\u0448\u043d\u0438\u0439 \u0431\u0440\u0430\u0443\u0437\u0435\u0440"
            )
        }
    }

    override fun finishWithDownload(url: String, downloadedFileName: String?) {
        ReaderAnalytics.sendDownloadSource("\u0412\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u044b\u0439 \u0431\u0440\u0430\u0443\u0437\u0435\u0440")
        val data = Intent()
        data.putExtra("download_book_url", url)
        data.putExtra("downloaded_file_name", downloadedFileName)

        (activity as WebBrowserHost as WebBrowserActivity).setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun showErrorMessage(messageId: Int) {
        val currentActivity: Activity? = activity
        if (currentActivity != null) {
            // The message is anchored to the activity's content view and is skipped while the
            // fragment is detached.
            val rootView: View = currentActivity.window.decorView.findViewById(R.id.content)
            val resources = resources
            val okClickListener = WebBrowserClickListener(this, 1)
            messageHelper.showMessage(resources.getString(messageId), R.string.btnOk, rootView,
                    resources, okClickListener, 3, 1)
        }
    }

    override fun showToast(textId: Int) {
        Toast.makeText(context, textId, Toast.LENGTH_LONG).show()
    }

    override fun replaceWebView(webView: WebView, oldWebView: WebView?) {
        // When the same instance is passed, nothing is detached or added again. A view that has a
        // parent cannot be added elsewhere, so its old parent is emptied first. removeAllViews
        // also drops any other children of that parent.
        if (webView != oldWebView) {
            (webView.parent as? ViewGroup)?.removeAllViews()

            oldWebView?.also {
                webViewFrame.removeView(it)
            }

            webViewFrame.addView(webView)
        }
    }

    override fun showOpenUrlDialog(messageText: String, url: String?) {
        // A null or empty URL shows no dialog.
        if (!StringUtils.isEmpty(url)) {
            // url is non-null past the check above.
            val onYesClickListener = ConfirmClickListener(this, 20, url!!)
            dialogHelper.showYesNoDialog(activity, messageText, onYesClickListener)
        }
    }

    override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
        prgLoadingPage.apply {
            // Each new page resets the bar to zero and shows it. onPageFinished fills it and hides
            // it.
            progress = 0
            visibility = View.VISIBLE
        }

        val urlPanelController: WebBrowserUrlPanelController =
            (activity as WebBrowserHost).webBrowserUrlPanelController
        // The URL field changes only when the page start reports a URL.
        url?.apply {
            urlPanelController.urlText.setText(this)
            urlPanelController.selectDomainName(false)
        }
    }

    override fun onProgressChanged(webView: WebView, newProgress: Int) {
        prgLoadingPage.progress = newProgress
    }

    override fun onPageFinished(webView: WebView, url: String?) {
        prgLoadingPage.apply {
            progress = max
            visibility = View.GONE
        }
    }

    override fun onBackgroundColor(color: Int) {
        layoutRoot.setBackgroundColor(color)
    }

    override fun onLinkError(titleResourceId: Int) {
        val title = getString(titleResourceId)
        showOpenUrlDialog(title, null)
    }

    override fun finish() {
        // Ends the whole hosting activity, not just this fragment. requireActivity throws if the
        // fragment is detached.
        requireActivity().finish()
    }
}
