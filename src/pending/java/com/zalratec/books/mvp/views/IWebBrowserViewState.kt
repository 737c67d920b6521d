/*
 * Moxy view state for the web browser screen. Each IWebBrowserView method wraps its call in a
 * ViewCommand, hands it to the command queue, forwards the call to every attached view and then
 * reports delivery back to the queue. The inner command classes capture the call's arguments so
 * that the queue can replay the call later through apply. Every command uses
 * OneExecutionStateStrategy, which keeps a command only until it has been applied once; the early
 * return for an empty view list is what leaves a command pending for the next view to attach.
 */
package com.zalratec.books.mvp.views

import android.graphics.Bitmap
import android.support.annotation.StringRes
import android.webkit.WebView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class IWebBrowserViewState : MvpViewState<IWebBrowserView>(), IWebBrowserView {

    /**
     * Every override below follows this same order: record the command, deliver it directly, then
     * confirm delivery to the queue.
     */
    override fun initUi(backgroundColor: Int) {
        val command = InitUiCommand(backgroundColor)
        // beforeApply runs first, so the command is queued even when no view is attached yet.
        mViewCommands.beforeApply(command)

        // With no attached views the method returns before afterApply, so the command stays queued
        // and is applied once a view attaches; e.g. initUi(color) called while the screen is being
        // recreated still reaches the new view.
        if (mViews == null || mViews.size == 0)
            return

        // Each attached view receives the same arguments that the command stored.
        for (view in mViews) {
            view.initUi(backgroundColor)
        }

        // afterApply lets the strategy drop the delivered command, so attaching a view later does
        // not replay it.
        mViewCommands.afterApply(command)
    }

    /**
     * Carries both the dialog message text and the target url; both reach the view together in one
     * call.
     */
    override fun openInExternalBrowserWithDialog(messageText: String, url: String) {
        val command = OpenInExternalBrowserWithDialogCommand(messageText, url)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.openInExternalBrowserWithDialog(messageText, url)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the url is stored here; no dialog text is involved.
     */
    override fun openInExternalBrowserImmediately(url: String) {
        val command = OpenInExternalBrowserImmediatelyCommand(url)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.openInExternalBrowserImmediately(url)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * FinishCommand holds no arguments, so a queued finish is a bare marker that is replayed once.
     */
    override fun finish() {
        val command = FinishCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.finish()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * downloadedFileName may be null and is passed unchanged to each view and into the stored
     * command.
     */
    override fun downloadFile(url: String, downloadedFileName: String?) {
        val command = DownloadFileCommand(url, downloadedFileName)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.downloadFile(url, downloadedFileName)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Takes a string resource id rather than text, so the receiving view resolves the message
     * itself.
     */
    override fun showMessage(@StringRes stringRes: Int) {
        val command = ShowMessageCommand(stringRes)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.showMessage(stringRes)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Uses the same resource-id form as showMessage but is queued as its own command type.
     */
    override fun showSnackBarMessage(@StringRes stringRes: Int) {
        val command = ShowSnackBarMessageCommand(stringRes)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.showSnackBarMessage(stringRes)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The stored command keeps a reference to the WebView until it is applied, so a queued
     * onPageFinished holds that WebView for as long as no view is attached.
     */
    override fun onPageFinished(webView: WebView, url: String?) {
        val command = OnPageFinishedCommand(webView, url)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.onPageFinished(webView, url)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * url and favicon are nullable and are forwarded as they are; the command captures all three
     * arguments.
     */
    override fun onPageStarted(webView: WebView, url: String?, favicon: Bitmap?) {
        val command = OnPageStartedCommand(webView, url, favicon)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.onPageStarted(webView, url, favicon)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Carries only the fullscreen flag.
     */
    override fun setBrowserFullscreenMode(isFullscreen: Boolean) {
        val command = SetBrowserFullscreenModeCommand(isFullscreen)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.setBrowserFullscreenMode(isFullscreen)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each progress update becomes its own one-time command, so several updates arriving while no
     * view is attached are each kept and replayed in order.
     */
    override fun progressChanged(webView: WebView, newProgress: Int) {
        val command = ProgressChangedCommand(webView, newProgress)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.progressChanged(webView, newProgress)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * title may be null and is forwarded unchanged.
     */
    override fun setTitle(title: String?) {
        val command = SetTitleCommand(title)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.setTitle(title)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Passes the WebView to show together with the possibly null previous one, so the view
     * receives both in a single call.
     */
    override fun showWebView(webView: WebView, oldWebView: WebView?) {
        val command = ShowWebViewCommand(webView, oldWebView)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.showWebView(webView, oldWebView)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Both history flags travel in one command, so the back and forward buttons are always updated
     * together.
     */
    override fun updateHistoryNavButtonsState(canGoBack: Boolean, canGoForward: Boolean) {
        val command = UpdateHistoryNavButtonsStateCommand(canGoBack, canGoForward)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.size == 0)
            return

        for (view in mViews) {
            view.updateHistoryNavButtonsState(canGoBack, canGoForward)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each inner command stores its call's arguments as properties and repeats the same call in
     * apply on whichever view it is given. Its tag string matches the interface method name, and
     * its strategy class matches the interface annotation.
     */
    inner class InitUiCommand constructor(
            val backgroundColor: Int) : ViewCommand<IWebBrowserView>(
            "initUi", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.initUi(backgroundColor)
        }
    }

    inner class OpenInExternalBrowserWithDialogCommand constructor(
            val messageText: String,
            val url: String) : ViewCommand<IWebBrowserView>(
            "openInExternalBrowserWithDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.openInExternalBrowserWithDialog(messageText, url)
        }
    }

    inner class OpenInExternalBrowserImmediatelyCommand constructor(
            val url: String) : ViewCommand<IWebBrowserView>(
            "openInExternalBrowserImmediately", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.openInExternalBrowserImmediately(url)
        }
    }

    /**
     * Has no fields; apply simply calls finish on the view.
     */
    inner class FinishCommand : ViewCommand<IWebBrowserView>(
            "finish", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.finish()
        }
    }

    inner class DownloadFileCommand constructor(
            val url: String,
            val downloadedFileName: String?) : ViewCommand<IWebBrowserView>(
            "downloadFile", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.downloadFile(url, downloadedFileName)
        }
    }

    inner class ShowMessageCommand constructor(
            @StringRes val stringRes: Int) : ViewCommand<IWebBrowserView>(
            "showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.showMessage(stringRes)
        }
    }

    inner class ShowSnackBarMessageCommand constructor(
            @StringRes val stringRes: Int) : ViewCommand<IWebBrowserView>(
            "showSnackBarMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.showSnackBarMessage(stringRes)
        }
    }

    /**
     * Holds the WebView reference for as long as the command sits in the queue.
     */
    inner class OnPageFinishedCommand constructor(
            val webView: WebView,
            val url: String?) : ViewCommand<IWebBrowserView>(
            "onPageFinished", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.onPageFinished(webView, url)
        }
    }

    inner class OnPageStartedCommand constructor(
            val webView: WebView,
            val url: String?,
            val favicon: Bitmap?) : ViewCommand<IWebBrowserView>(
            "onPageStarted", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.onPageStarted(webView, url, favicon)
        }
    }

    inner class SetBrowserFullscreenModeCommand constructor(
            val isFullscreen: Boolean) : ViewCommand<IWebBrowserView>(
            "setBrowserFullscreenMode", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.setBrowserFullscreenMode(isFullscreen)
        }
    }

    inner class ProgressChangedCommand constructor(
            val webView: WebView,
            val newProgress: Int) : ViewCommand<IWebBrowserView>(
            "progressChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.progressChanged(webView, newProgress)
        }
    }

    inner class SetTitleCommand constructor(
            val title: String?) : ViewCommand<IWebBrowserView>(
            "setTitle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.setTitle(title)
        }
    }

    /**
     * oldWebView is stored as nullable, so a replayed command can carry no previous view.
     */
    inner class ShowWebViewCommand constructor(
            val webView: WebView,
            val oldWebView: WebView?) : ViewCommand<IWebBrowserView>(
            "showWebView", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.showWebView(webView, oldWebView)
        }
    }

    inner class UpdateHistoryNavButtonsStateCommand constructor(
            val canGoBack: Boolean,
            val canGoForward: Boolean) : ViewCommand<IWebBrowserView>(
            "updateHistoryNavButtonsState", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IWebBrowserView) {
            view.updateHistoryNavButtonsState(canGoBack, canGoForward)
        }
    }

}
