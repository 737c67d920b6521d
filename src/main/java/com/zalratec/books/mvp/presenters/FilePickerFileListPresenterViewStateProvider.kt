/*
 * Supplies Moxy with the view state used by the file picker list presenter.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IFilePickerFileListView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FilePickerFileListPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * A fresh state object comes back on every call, never a cached one.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IFilePickerFileListView$$State`()
    }
}
