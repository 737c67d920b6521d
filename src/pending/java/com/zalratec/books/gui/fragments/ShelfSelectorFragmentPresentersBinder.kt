package com.zalratec.books.gui.fragments

import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterBinder2

/**
 * Binds the single field named "presenter". The name must match the property in
 * ShelfSelectorFragment.
 */
open class `ShelfSelectorFragment$$PresentersBinder` : PresenterBinder<ShelfSelectorFragment>() {
    override fun getPresenterFields(): List<PresenterField<in ShelfSelectorFragment>> {
        val mutable = ArrayList<PresenterField<in ShelfSelectorFragment>>(1)
        mutable.add(PresenterBinder2(12, SelectShelvesForBooksPresenter::class.java, "presenter", null))
        return mutable
    }
}
