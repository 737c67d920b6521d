/*
 * Creates a new IOpdsActivity$$State on each getViewState call, for Moxy to queue and route
 * commands to IOpdsActivity views.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.gui.activities.`IOpdsActivity$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OpdsScreenRootPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `IOpdsActivity$$State`()
    }

}
