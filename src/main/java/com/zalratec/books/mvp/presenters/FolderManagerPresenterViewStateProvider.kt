/*
 * Tells Moxy which view-state class backs the folder manager presenter, so view commands can be
 * kept and replayed to attached views.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IFolderManagerView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FolderManagerPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds a new state object on every call, so each caller gets its own instance.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `IFolderManagerView$$State`()
    }
}
