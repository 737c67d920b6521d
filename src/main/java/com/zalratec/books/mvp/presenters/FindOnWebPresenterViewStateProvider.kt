/*
 * Hands Moxy the view state that the find on web presenter works through.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IFindOnWebView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FindOnWebPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Every call yields its own new state object.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IFindOnWebView$$State`()
    }
}
