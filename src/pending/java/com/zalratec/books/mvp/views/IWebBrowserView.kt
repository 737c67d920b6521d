/*
 * Declares the commands the web browser presenter sends to its screen: UI setup, opening links
 * externally with or without a dialog, downloads, messages, page-load and progress events,
 * fullscreen mode, title, swapping the shown WebView and history button state. @MainThread marks
 * these calls as main-thread work. Every method carries OneExecutionStateStrategy, so a call is
 * delivered once and is not replayed to a recreated view, while a call made with no view attached
 * waits until one attaches. IWebBrowserViewState implements this interface by wrapping each method
 * in a matching command.
 */
package com.zalratec.books.mvp.views

import android.graphics.Bitmap
import android.support.annotation.MainThread
import android.support.annotation.StringRes
import android.webkit.WebView
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@MainThread
interface IWebBrowserView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun initUi(backgroundColor: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openInExternalBrowserWithDialog(messageText: String, url: String)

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

    /**
     * Page events hand over the WebView itself, so the view acts on that exact instance.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onPageFinished(webView: WebView, url: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setBrowserFullscreenMode(isFullscreen: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun progressChanged(webView: WebView, newProgress: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setTitle(title: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showWebView(webView: WebView, oldWebView: WebView?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateHistoryNavButtonsState(canGoBack: Boolean, canGoForward: Boolean)

}
