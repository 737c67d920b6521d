/*
 * Supplies Moxy with the view state used for the file manager presenter's view.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IFileManagerView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FileManagerPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a new state object rather than reusing one.
        return `IFileManagerView$$State`()
    }

}
