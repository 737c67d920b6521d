/*
 * Gives Moxy the view state for the view of SdCardFileListPresenter.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`ISdCardFileListView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SdCardFileListPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new state object is built on every call.
     */
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `ISdCardFileListView$$State`()
    }
}
