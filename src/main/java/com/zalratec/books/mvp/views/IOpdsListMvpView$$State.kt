/*
 * Records each call on IOpdsListMvpView as a command and forwards it to every attached view. Views
 * that attach later are then brought up to date from the queued commands. Each override follows
 * the same order: build the command, pass it to viewCommands.beforeApply so its strategy can queue
 * it, return if no view is attached, call each view, then call afterApply. AddToEndSingleStrategy
 * commands keep only the newest call of their kind in the queue. OneExecutionStateStrategy
 * commands are dropped in afterApply, so each is delivered at most once.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.gui.fragments.OpdsNavPanelViewState
import com.zalratec.books.interactors.opdsnav.Navigation
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Implements the view interface itself, so a presenter can call it the same way whether zero, one
 * or several real views are attached.
 */
class `IOpdsListMvpView$$State` : MvpViewState<IOpdsListMvpView>(), IOpdsListMvpView {
    override fun updateFavoriteUrlButton(isCurrentUrlFavorite: Boolean) {
        val command = UpdateFavoriteUrlButtonCommand(isCurrentUrlFavorite)
        // beforeApply must run before the no-view check, because queuing the command there is what
        // lets a later view receive it.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so the command stays queued and is applied when the
        // next view attaches rather than being lost.
        if (hasNotView()) return

        // Every attached view gets the same flag, so with two views attached both favorite buttons
        // change.
        views.forEach { it.updateFavoriteUrlButton(isCurrentUrlFavorite) }

        // For this AddToEndSingle command afterApply leaves it queued. If true and then false are
        // sent, only the false command remains, and a view that attaches later gets just that one.
        viewCommands.afterApply(command)
    }

    override fun showNowInInternetDialog(show: Boolean) {
        val command = ShowNowInInternetDialogCommand(show)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showNowInInternetDialog(show) }

        viewCommands.afterApply(command)
    }

    override fun showListProgressIndicator(visible: Boolean) {
        val command = ShowListProgressIndicatorCommand(visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showListProgressIndicator(visible) }

        viewCommands.afterApply(command)
    }

    override fun showMessage(stringRes: Int) {
        val command = ShowMessageCommand(stringRes)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        // Each attached view shows the same string resource once.
        views.forEach { it.showMessage(stringRes) }

        // afterApply removes this one-execution command, so a message already shown to a view is
        // not shown again when that view reattaches.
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

    override fun changeInfoPanelViewState(state: OpdsNavPanelViewState) {
        val command = ChangeInfoPanelViewStateCommand(state)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.changeInfoPanelViewState(state) }

        viewCommands.afterApply(command)
    }

    override fun onNewPageLoaded(items: List<Navigation>, isFirstPage: Boolean) {
        val command = OnNewPageLoadedCommand(items, isFirstPage)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        // Pages sent while no view is attached pile up as separate one-execution commands. A first
        // page and then a second page are both replayed, in that order, on the next attach.
        views.forEach { it.onNewPageLoaded(items, isFirstPage) }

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
     * Carries no arguments. It is queued and replayed like any other one-execution command, so a
     * close requested with no view attached still happens on the next attach.
     */
    override fun closeScreen() {
        val command = CloseScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.closeScreen() }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the argument of one updateFavoriteUrlButton call. The tag and strategy class given to
     * ViewCommand decide how the queue keeps or drops it.
     */
    inner class UpdateFavoriteUrlButtonCommand(
        val isCurrentUrlFavorite: Boolean
    ) : ViewCommand<IOpdsListMvpView>(
        "updateFavoriteUrlButton",
        AddToEndSingleStrategy::class.java
    ) {
        /**
         * Replays the stored call on a single view when queued commands are restored to it.
         */
        override fun apply(view: IOpdsListMvpView) {
            view.updateFavoriteUrlButton(isCurrentUrlFavorite)
        }
    }

    inner class ShowNowInInternetDialogCommand(
        val show: Boolean
    ) : ViewCommand<IOpdsListMvpView>(
        "showNowInInternetDialog",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IOpdsListMvpView) {
            view.showNowInInternetDialog(show)
        }
    }

    inner class ShowListProgressIndicatorCommand(
        val visible: Boolean
    ) : ViewCommand<IOpdsListMvpView>(
        "showListProgressIndicator",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IOpdsListMvpView) {
            view.showListProgressIndicator(visible)
        }
    }

    /**
     * Uses OneExecutionStateStrategy, so a message is kept only until one delivery to attached
     * views has completed.
     */
    inner class ShowMessageCommand(
        val stringRes: Int
    ) : ViewCommand<IOpdsListMvpView>(
        "showMessage",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsListMvpView) {
            view.showMessage(stringRes)
        }
    }

    inner class OpenInExternalBrowserImmediatelyCommand(
        val url: String
    ) : ViewCommand<IOpdsListMvpView>(
        "openInExternalBrowserImmediately",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsListMvpView) {
            view.openInExternalBrowserImmediately(url)
        }
    }

    inner class OpenInExternalBrowserWithDialogCommand(
        val messageText: String,
        val url: String
    ) : ViewCommand<IOpdsListMvpView>(
        "openInExternalBrowserWithDialog",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsListMvpView) {
            view.openInExternalBrowserWithDialog(messageText, url)
        }
    }

    /**
     * Uses OneExecutionStateStrategy, so a panel state that was already delivered is not reapplied
     * to a view that attaches afterwards.
     */
    inner class ChangeInfoPanelViewStateCommand(
        val state: OpdsNavPanelViewState
    ) : ViewCommand<IOpdsListMvpView>(
        "changeInfoPanelViewState",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsListMvpView) {
            view.changeInfoPanelViewState(state)
        }
    }

    /**
     * Both flags travel together in one command and are applied in a single view call.
     */
    inner class UpdateHistoryNavButtonsStateCommand(
        val canGoBack: Boolean,
        val canGoForward: Boolean
    ) : ViewCommand<IOpdsListMvpView>(
        "updateHistoryNavButtonsState",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsListMvpView) {
            view.updateHistoryNavButtonsState(canGoBack, canGoForward)
        }
    }

    /**
     * Keeps the items list as given, and apply hands that same list to the view.
     */
    inner class OnNewPageLoadedCommand(
        val items: List<Navigation>,
        val isFirstPage: Boolean
    ) : ViewCommand<IOpdsListMvpView>(
        "onNewPageLoaded",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsListMvpView) {
            view.onNewPageLoaded(items, isFirstPage)
        }
    }

    inner class CloseScreenCommand(
    ) : ViewCommand<IOpdsListMvpView>(
        "closeScreen",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IOpdsListMvpView) {
            view.closeScreen()
        }
    }
}
