/*
 * Provides Moxy with the view state for the OPDS list presenter.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IOpdsListMvpView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `OpdsListPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Creates a new state object on each call instead of reusing one.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IOpdsListMvpView$$State`()
    }
}
