/*
 * Declares what the presenter of the OPDS publication screen can ask its view to do. Annotations
 * choose which calls are restored when a view reattaches and which are delivered only once.
 */
package com.zalratec.books.mvp.views

import androidx.annotation.StringRes
import com.zalratec.books.interactors.opdsnav.PublicationInfo
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/**
 * Sets one-time delivery as the default for every method that has no annotation of its own.
 */
@OneExecution
interface IOpdsPublicationMvpView : MvpView {

    @AddToEndSingle
    fun updateFavoriteUrlButton(isCurrentUrlFavorite: Boolean)

    @AddToEndSingle
    fun showNowInInternetDialog(show: Boolean)

    /**
     * Keeps only the newest publication, so a reattached view redraws it without the presenter
     * sending it again.
     */
    @AddToEndSingle
    fun showData(publication: PublicationInfo)

    fun showMessage(@StringRes stringRes: Int)

    fun openInExternalBrowserImmediately(url: String)

    fun openInExternalBrowserWithDialog(messageText: String, url: String)

    fun updateHistoryNavButtonsState(canGoBack: Boolean, canGoForward: Boolean)

    /**
     * The filename may be null, so implementations must handle a download that has no name.
     */
    fun closeScreenOnSuccessForDownload(url: String, filename: String?)

    fun openUrlInBrowser(url: String)

    fun closeScreen()

}
