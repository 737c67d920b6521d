/*
 * Hands Moxy the view state that the file scanner dialog presenter works through.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IFileScannerDialogView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FileScannerDialogPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds and returns a new state object for each call.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IFileScannerDialogView$$State`()
    }
}
