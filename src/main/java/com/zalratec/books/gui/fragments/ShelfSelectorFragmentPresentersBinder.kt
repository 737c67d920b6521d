/*
 * Supplies Moxy with a single presenter field for ShelfSelectorFragment, which creates a
 * SelectShelvesForBooksPresenter and stores it in the fragment's presenter property.
 */
package com.zalratec.books.gui.fragments

import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import moxy.MvpPresenter

open class `ShelfSelectorFragment$$PresentersBinder` : PresenterBinder<ShelfSelectorFragment>() {
    override fun getPresenterFields(): List<PresenterField<in ShelfSelectorFragment>> {
        val mutable = ArrayList<PresenterField<in ShelfSelectorFragment>>(1)
        mutable.add(object : PresenterField<ShelfSelectorFragment>("presenter", null, SelectShelvesForBooksPresenter::class.java) {
                override fun bind(target: ShelfSelectorFragment, presenter: MvpPresenter<*>) {
                    // The cast throws ClassCastException if Moxy hands over a presenter of any
                    // other type.
                    target.presenter = presenter as SelectShelvesForBooksPresenter
                }

                // Each call builds a new presenter and ignores the fragment argument.
                override fun providePresenter(delegated: ShelfSelectorFragment): MvpPresenter<*> = SelectShelvesForBooksPresenter()
            })
        return mutable
    }
}
