/*
 * Records and forwards every IWebBrowserFragmentView call a browser presenter makes. Each method
 * builds a command holding its arguments and lets the command's strategy update the shared
 * viewCommands queue. It then calls the same method on each attached view and finally runs
 * afterApply. When no view is attached, the method returns after queuing, and queued commands are
 * applied in queue order to the next view that attaches. Add-to-end-single commands keep the most
 * recent call of their kind for every later attach, while one-execution commands are delivered
 * once and then dropped. Commands carrying a WebView or Bitmap keep that object referenced for as
 * long as they sit in the queue.
 */
package com.zalratec.books.mvp.views

import android.graphics.Bitmap
import android.webkit.WebView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Implements the view interface itself, so a presenter can hold this object as its view while real
 * views attach and detach.
 */
class `IWebBrowserFragmentView$$State` : MvpViewState<IWebBrowserFragmentView?>(),
    IWebBrowserFragmentView {
    override fun initUi(backgroundColor: Int) {
        val command = InitUiCommand(backgroundColor)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        // Every attached view receives the call before afterApply runs, and afterApply runs once
        // per call, not once per view.
        for (view in views) {
            view!!.initUi(backgroundColor)
        }
        viewCommands.afterApply(command)
    }

    override fun openInExternalBrowserWithDialog(messageText: String, url: String) {
        val command = OpenInExternalBrowserWithDialogCommand(messageText, url)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.openInExternalBrowserWithDialog(messageText, url)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Overload taking a string resource id instead of text; it has its own command class, so each
     * variant is queued and replayed with its own argument types.
     */
    override fun openInExternalBrowserWithDialog(
        messageTextId: Int,
        url: String
    ) {
        val command = OpenInExternalBrowserWithDialog1Command(
            messageTextId,
            url
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.openInExternalBrowserWithDialog(messageTextId, url)
        }
        viewCommands.afterApply(command)
    }

    override fun openInExternalBrowserImmediately(url: String) {
        val command = OpenInExternalBrowserImmediatelyCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.openInExternalBrowserImmediately(url)
        }
        viewCommands.afterApply(command)
    }

    override fun finish() {
        val command = FinishCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.finish()
        }
        viewCommands.afterApply(command)
    }

    /**
     * downloadedFileName may be null and is passed through unchanged; as a one-execution call, a
     * download requested while no view is attached is delivered once when one attaches.
     */
    override fun downloadFile(url: String, downloadedFileName: String?) {
        val command = DownloadFileCommand(url, downloadedFileName)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.downloadFile(url, downloadedFileName)
        }
        viewCommands.afterApply(command)
    }

    override fun showMessage(stringRes: Int) {
        val command = ShowMessageCommand(stringRes)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.showMessage(stringRes)
        }
        viewCommands.afterApply(command)
    }

    override fun showSnackBarMessage(stringRes: Int) {
        val command = ShowSnackBarMessageCommand(stringRes)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.showSnackBarMessage(stringRes)
        }
        viewCommands.afterApply(command)
    }

    /**
     * url may be null; it is forwarded as given and kept alongside the WebView for replay.
     */
    override fun onPageFinished(webView: WebView, url: String?) {
        val command = OnPageFinishedCommand(webView, url)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.onPageFinished(webView, url)
        }
        viewCommands.afterApply(command)
    }

    override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
        val command = OnPageStartedCommand(webView, url, favicon)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.onPageStarted(webView, url, favicon)
        }
        viewCommands.afterApply(command)
    }

    override fun progressChanged(webView: WebView, newProgress: Int) {
        val command = ProgressChangedCommand(webView, newProgress)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.progressChanged(webView, newProgress)
        }
        viewCommands.afterApply(command)
    }

    override fun setTitle(title: String?) {
        val command = SetTitleCommand(title)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.setTitle(title)
        }
        viewCommands.afterApply(command)
    }

    override fun showWebView(webView: WebView, oldWebView: WebView?) {
        val command = ShowWebViewCommand(webView, oldWebView)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.showWebView(webView, oldWebView)
        }
        viewCommands.afterApply(command)
    }

    override fun updateHistoryNavButtonsState(canGoBack: Boolean, canGoForward: Boolean) {
        val command = UpdateHistoryNavButtonsStateCommand(canGoBack, canGoForward)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.updateHistoryNavButtonsState(canGoBack, canGoForward)
        }
        viewCommands.afterApply(command)
    }

    override fun showNowInInternetDialog(show: Boolean) {
        val command = ShowNowInInternetDialogCommand(show)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.showNowInInternetDialog(show)
        }
        viewCommands.afterApply(command)
    }

    override fun updateFavoriteUrlButton(isCurrentUrlFavorite: Boolean) {
        val command = UpdateFavoriteUrlButtonCommand(isCurrentUrlFavorite)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.updateFavoriteUrlButton(isCurrentUrlFavorite)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the latest favorite flag, so a reattached view gets the favorite-button state of the
     * last call.
     */
    inner class UpdateFavoriteUrlButtonCommand(
        val isCurrentUrlFavorite: Boolean
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "updateFavoriteUrlButton",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.updateFavoriteUrlButton(isCurrentUrlFavorite)
        }
    }

    /**
     * initUi carries only the background color; it reaches the views attached at the call, or else
     * the next one to attach, and is not replayed after that.
     */
    inner class InitUiCommand(
        val backgroundColor: Int
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "initUi",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.initUi(backgroundColor)
        }
    }

    inner class OpenInExternalBrowserWithDialogCommand(
        val messageText: String,
        val url: String
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "openInExternalBrowserWithDialog",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.openInExternalBrowserWithDialog(messageText, url)
        }
    }

    /**
     * Both overload commands pass the same tag string but are distinct command classes; both are
     * one-execution, so each queued call is delivered once.
     */
    inner class OpenInExternalBrowserWithDialog1Command(
        val messageTextId: Int,
        val url: String
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "openInExternalBrowserWithDialog",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.openInExternalBrowserWithDialog(messageTextId, url)
        }
    }

    inner class OpenInExternalBrowserImmediatelyCommand(
        val url: String
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "openInExternalBrowserImmediately",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.openInExternalBrowserImmediately(url)
        }
    }

    /**
     * A finish call made while detached stays queued and is applied once on the next attach.
     */
    inner class FinishCommand :
        ViewCommand<IWebBrowserFragmentView?>(
            "finish",
            OneExecutionStateStrategy::class.java
        ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.finish()
        }
    }

    inner class DownloadFileCommand(
        val url: String,
        val downloadedFileName: String?
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "downloadFile",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.downloadFile(url, downloadedFileName)
        }
    }

    /**
     * stringRes is a string resource id, not text; a message already shown is not shown again to a
     * reattached view.
     */
    inner class ShowMessageCommand(
        val stringRes: Int
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "showMessage",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.showMessage(stringRes)
        }
    }

    inner class ShowSnackBarMessageCommand(
        val stringRes: Int
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "showSnackBarMessage",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.showSnackBarMessage(stringRes)
        }
    }

    inner class OnPageFinishedCommand(
        val webView: WebView,
        val url: String?
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "onPageFinished",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.onPageFinished(webView, url)
        }
    }

    /**
     * onPageStarted and onPageFinished are separate kinds, so both can sit in the queue; if it
     * holds started then finished and a new page starts, the old started entry is removed and the
     * new one appended, leaving finished before started, the order a reattached view receives
     * them.
     */
    inner class OnPageStartedCommand(
        val webView: WebView,
        val url: String?,
        val favicon: Bitmap?
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "onPageStarted",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.onPageStarted(webView, url, favicon)
        }
    }

    /**
     * One-execution keeps every progress update made while detached: calls with 10, 40 and 100
     * queue three commands, and the next attached view receives all three in that order, each
     * removed after delivery.
     */
    inner class ProgressChangedCommand(
        val webView: WebView,
        val newProgress: Int
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "progressChanged",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.progressChanged(webView, newProgress)
        }
    }

    /**
     * The title is one-execution, so a view that attaches after the title was delivered does not
     * get it again.
     */
    inner class SetTitleCommand(
        val title: String?
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "setTitle",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.setTitle(title)
        }
    }

    /**
     * Only the latest webView/oldWebView pair is kept for replay; both WebView objects stay
     * referenced until a newer showWebView replaces this command.
     */
    inner class ShowWebViewCommand(
        val webView: WebView,
        val oldWebView: WebView?
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "showWebView",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.showWebView(webView, oldWebView)
        }
    }

    /**
     * Unlike the favorite flag, the back/forward state is one-execution, so it is not restored on
     * reattach until the presenter calls this again.
     */
    inner class UpdateHistoryNavButtonsStateCommand(
        val canGoBack: Boolean,
        val canGoForward: Boolean
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "updateHistoryNavButtonsState",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.updateHistoryNavButtonsState(canGoBack, canGoForward)
        }
    }

    /**
     * Showing and hiding are the same kind of command, so after showNowInInternetDialog(true) then
     * (false) only the false call remains to replay.
     */
    inner class ShowNowInInternetDialogCommand(
        val show: Boolean
    ) : ViewCommand<IWebBrowserFragmentView?>(
        "showNowInInternetDialog",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IWebBrowserFragmentView?) {
            mvpView!!.showNowInInternetDialog(show)
        }
    }
}
