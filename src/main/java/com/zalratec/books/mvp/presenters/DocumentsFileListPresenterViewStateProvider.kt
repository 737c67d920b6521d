/*
 * Gives Moxy the view state object that backs the documents file list presenter.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IDocumentFileListView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `DocumentsFileListPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Returns a new instance on every call rather than a shared one.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IDocumentFileListView$$State`()
    }
}
