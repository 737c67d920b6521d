/*
 * Gives Moxy the view state for the view of OpdsPublicationPresenter, typed as
 * IOpdsPublicationMvpView.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.mvp.views.`IOpdsPublicationMvpView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OpdsPublicationPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new, unshared state instance.
     */
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `IOpdsPublicationMvpView$$State`()
    }
}
