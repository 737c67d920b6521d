/*
 * Gives Moxy the view state for the fragment view of WebBrowserPresenter.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IWebBrowserFragmentView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WebBrowserPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call constructs a separate state instance.
     */
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `IWebBrowserFragmentView$$State`()
    }
}
