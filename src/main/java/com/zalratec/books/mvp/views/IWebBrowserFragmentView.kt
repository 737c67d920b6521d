/*
 * Declares the calls a web-browser presenter makes on its fragment view, each with an explicit
 * replay strategy: add-to-end-single for page start and finish, the shown web view, the dialog and
 * the favorite button, and one-execution for the rest. IWebBrowserFragmentView$$State passes each
 * strategy itself, so a change here must be mirrored in the matching command class there.
 */
package com.zalratec.books.mvp.views

import android.graphics.Bitmap
import android.webkit.WebView
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@MainThread
interface IWebBrowserFragmentView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun initUi(backgroundColor: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openInExternalBrowserWithDialog(messageText: String, url: String)

    /**
     * Takes a resource id number for the message instead of the text itself.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openInExternalBrowserWithDialog(messageTextId: Int, url: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openInExternalBrowserImmediately(url: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun finish()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun downloadFile(url: String, downloadedFileName: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(@StringRes stringRes: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackBarMessage(@StringRes stringRes: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onPageFinished(webView: WebView, url: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun progressChanged(webView: WebView, newProgress: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setTitle(title: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showWebView(webView: WebView, oldWebView: WebView?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateHistoryNavButtonsState(canGoBack: Boolean, canGoForward: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showNowInInternetDialog(show: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateFavoriteUrlButton(isCurrentUrlFavorite: Boolean)
}
