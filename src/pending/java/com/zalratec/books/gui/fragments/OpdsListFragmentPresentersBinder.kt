package com.zalratec.books.gui.fragments

import com.zalratec.books.mvp.presenters.OpdsListPresenter

import moxy.PresenterBinder
import moxy.presenter.PresenterField


/**
 * Moxy uses this binder to find the fields it injects presenters into.
 */
class `OpdsListFragment$$PresentersBinder` : PresenterBinder<OpdsListFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in OpdsListFragment>> {
        return mutableListOf(
                PresenterFieldBinder(8, OpdsListPresenter::class.java, "presenter", null)
        )
    }
}
