/*
 * Supplies Moxy with the view state used by the file import info presenter.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IFileImportInfoView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FileImportInfoPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Returns a newly built state object each time Moxy asks for one.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IFileImportInfoView$$State`()
    }
}
