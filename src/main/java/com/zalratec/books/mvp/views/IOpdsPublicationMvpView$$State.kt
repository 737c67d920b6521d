/*
 * Records each call on IOpdsPublicationMvpView as a command, applies it to every attached view,
 * and keeps it for views that attach later according to its strategy. A call made while no view is
 * attached stays queued until a view appears. Publication data, the favorite flag and the internet
 * dialog flag use AddToEndSingleStrategy, so only the newest call of each kind survives for
 * restoring a view. Messages, browser launches, history button updates and both kinds of screen
 * closing are one-execution and are dropped from the queue once applied.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.interactors.opdsnav.PublicationInfo
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Stands in for the publication screen's view, so the presenter calls it instead of a concrete
 * screen.
 */
class `IOpdsPublicationMvpView$$State` : MvpViewState<IOpdsPublicationMvpView>(), IOpdsPublicationMvpView {
    override fun updateFavoriteUrlButton(isCurrentUrlFavorite: Boolean) {
        val command = UpdateFavoriteUrlButtonCommand(isCurrentUrlFavorite)
        // Queuing happens first so that a publication shown before any view exists is not lost.
        viewCommands.beforeApply(command)
        // With no views, afterApply is not reached and the queued command waits for the next
        // attach.
        if (hasNotView()) return

        views.forEach { it.updateFavoriteUrlButton(isCurrentUrlFavorite) }

        viewCommands.afterApply(command)
    }

    override fun showNowInInternetDialog(show: Boolean) {
        val command = ShowNowInInternetDialogCommand(show)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showNowInInternetDialog(show) }

        viewCommands.afterApply(command)
    }

    /**
     * Calling showData twice with publications A and B leaves only B queued, so a recreated screen
     * shows B alone.
     */
    override fun showData(publication: PublicationInfo) {
        val command = ShowDataCommand(publication)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showData(publication) }

        // Leaves the data command in the queue, so a view attaching later is restored with the
        // same publication.
        viewCommands.afterApply(command)
    }

    override fun showMessage(stringRes: Int) {
        val command = ShowMessageCommand(stringRes)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showMessage(stringRes) }

        viewCommands.afterApply(command)
    }

    override fun openInExternalBrowserImmediately(url: String) {
        val command = OpenInExternalBrowserImmediatelyCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.openInExternalBrowserImmediately(url) }

        viewCommands.afterApply(command)
    }

    override fun openInExternalBrowserWithDialog(messageText: String, url: String) {
        val command = OpenInExternalBrowserWithDialogCommand(messageText, url)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.openInExternalBrowserWithDialog(messageText, url) }

        viewCommands.afterApply(command)
    }

    override fun updateHistoryNavButtonsState(canGoBack: Boolean, canGoForward: Boolean) {
        val command = UpdateHistoryNavButtonsStateCommand(canGoBack, canGoForward)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.updateHistoryNavButtonsState(canGoBack, canGoForward) }

        viewCommands.afterApply(command)
    }

    /**
     * The filename may be null and is forwarded to each view unchanged.
     */
    override fun closeScreenOnSuccessForDownload(url: String, filename: String?) {
        val command = CloseScreenOnSuccessForDownloadCommand(url, filename)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.closeScreenOnSuccessForDownload(url, filename) }

        // Removes the command after delivery, so a recreated screen does not close again for the
        // same download.
        viewCommands.afterApply(command)
    }

    /**
     * openUrlInBrowser and openInExternalBrowserImmediately both take only a URL but are queued as
     * separate commands with their own tags.
     */
    override fun openUrlInBrowser(url: String) {
        val command = OpenUrlInBrowserCommand(url)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.openUrlInBrowser(url) }

        viewCommands.afterApply(command)
    }

    override fun closeScreen() {
        val command = CloseScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.closeScreen() }

        viewCommands.afterApply(command)
    }

    inner class UpdateFavoriteUrlButtonCommand(
        val isCurrentUrlFavorite: Boolean
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "updateFavoriteUrlButton",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.updateFavoriteUrlButton(isCurrentUrlFavorite)
        }
    }

    inner class ShowNowInInternetDialogCommand(
        val show: Boolean
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "showNowInInternetDialog",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.showNowInInternetDialog(show)
        }
    }

    /**
     * Keeps the PublicationInfo object itself, and apply passes that same object to the view.
     */
    inner class ShowDataCommand(
        val publication: PublicationInfo
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "showData",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.showData(publication)
        }
    }

    inner class ShowMessageCommand(
        val stringRes: Int
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "showMessage",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.showMessage(stringRes)
        }
    }

    inner class OpenInExternalBrowserImmediatelyCommand(
        val url: String
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "openInExternalBrowserImmediately",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.openInExternalBrowserImmediately(url)
        }
    }

    inner class OpenInExternalBrowserWithDialogCommand(
        val messageText: String,
        val url: String
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "openInExternalBrowserWithDialog",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.openInExternalBrowserWithDialog(messageText, url)
        }
    }

    inner class UpdateHistoryNavButtonsStateCommand(
        val canGoBack: Boolean,
        val canGoForward: Boolean
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "updateHistoryNavButtonsState",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.updateHistoryNavButtonsState(canGoBack, canGoForward)
        }
    }

    /**
     * Stores both the URL and the nullable filename so that the replayed call matches the original
     * one exactly.
     */
    inner class CloseScreenOnSuccessForDownloadCommand(
        val url: String,
        val filename: String?
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "closeScreenOnSuccessForDownload",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.closeScreenOnSuccessForDownload(url, filename)
        }
    }

    /**
     * Uses OneExecutionStateStrategy, so the browser is opened at most once for each call.
     */
    inner class OpenUrlInBrowserCommand(
        val url: String
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "openUrlInBrowser",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.openUrlInBrowser(url)
        }
    }

    /**
     * Has no fields, so every closeScreen call creates an identical command.
     */
    inner class CloseScreenCommand(
    ) : ViewCommand<IOpdsPublicationMvpView>(
        "closeScreen",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsPublicationMvpView) {
            view.closeScreen()
        }
    }
}
