/*
 * Tells the Moxy framework how to create an OpdsListFragment presenter and how to attach it. It
 * declares a single field named presenter of type OpdsListPresenter. bind stores the presenter in
 * the fragment's lateinit field, and providePresenter builds a new one from the app component.
 */
package com.zalratec.books.gui.fragments

import com.zalratec.books.App
import com.zalratec.books.mvp.presenters.OpdsListPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField


class `OpdsListFragment$$PresentersBinder` : PresenterBinder<OpdsListFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in OpdsListFragment>> {
        return mutableListOf(
                object : PresenterField<OpdsListFragment>("presenter", null, OpdsListPresenter::class.java) {
                    override fun bind(target: OpdsListFragment, presenter: MvpPresenter<*>) {
                        target.presenter = presenter as OpdsListPresenter
                    }

                    // The component's factory, given the screen's canGoBackToWebView argument.
                    override fun providePresenter(delegated: OpdsListFragment): MvpPresenter<*> =
                            App.components.getOpdsListPresenter().create(
                                    OpdsListFragmentArgs.fromBundle(delegated.requireArguments()).canGoBackToWebView)
                }
        )
    }
}
