/*
 * Declares what the presenter of the OPDS list screen can ask its view to do, and how each call is
 * kept for views that attach later.
 */
package com.zalratec.books.mvp.views

import androidx.annotation.StringRes
import com.zalratec.books.gui.fragments.OpdsNavPanelViewState
import com.zalratec.books.interactors.opdsnav.Navigation
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/**
 * Makes one-time delivery the default for each method without its own annotation. Messages,
 * browser launches, page loads, panel and history updates and screen closing are therefore never
 * replayed after delivery.
 */
@OneExecution
interface IOpdsListMvpView : MvpView {

    /**
     * Overrides the default so that only the newest favorite flag is kept and restored when a view
     * reattaches.
     */
    @AddToEndSingle
    fun updateFavoriteUrlButton(isCurrentUrlFavorite: Boolean)

    @AddToEndSingle
    fun showNowInInternetDialog(show: Boolean)

    @AddToEndSingle
    fun showListProgressIndicator(visible: Boolean)

    fun showMessage(@StringRes stringRes: Int)

    fun openInExternalBrowserImmediately(url: String)

    fun openInExternalBrowserWithDialog(messageText: String, url: String)

    fun changeInfoPanelViewState(state: OpdsNavPanelViewState)

    fun onNewPageLoaded(items: List<Navigation>, isFirstPage: Boolean)

    fun updateHistoryNavButtonsState(canGoBack: Boolean, canGoForward: Boolean)

    fun closeScreen()

}
