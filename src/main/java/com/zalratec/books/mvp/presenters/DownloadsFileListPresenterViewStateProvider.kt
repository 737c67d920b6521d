/*
 * Gives Moxy the view state object that backs the downloads file list presenter.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IDownloadsFileListView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `DownloadsFileListPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call builds a separate state, so nothing is shared between calls.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IDownloadsFileListView$$State`()
    }
}
