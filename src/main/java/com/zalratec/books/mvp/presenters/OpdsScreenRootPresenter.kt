/*
 * Handles back presses by asking the view state, which Moxy sets up through @InjectViewState, to
 * close the screen.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.gui.activities.IOpdsActivity
import moxy.InjectViewState
import moxy.MvpPresenter

/**
 * Root presenter for [IOpdsActivity] views.
 */
@InjectViewState
class OpdsScreenRootPresenter : MvpPresenter<IOpdsActivity>() {

    fun onBackPressed() {
        viewState?.closeScreen()
    }

}
