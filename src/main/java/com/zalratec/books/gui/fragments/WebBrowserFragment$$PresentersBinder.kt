/*
 * Gives Moxy the one presenter field of WebBrowserFragment, named "presenter". The instance comes
 * from the fragment's providePresenter, and once bound it is cast to WebBrowserPresenter and
 * written into that field.
 */
package com.zalratec.books.gui.fragments

import com.zalratec.books.mvp.presenters.WebBrowserPresenter
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

// Binder for WebBrowserFragment
class `WebBrowserFragment$$PresentersBinder` : PresenterBinder<WebBrowserFragment>() {
    override fun getPresenterFields(): List<PresenterField<in WebBrowserFragment>> {
        return listOf(object : PresenterField<WebBrowserFragment>("presenter", null, WebBrowserPresenter::class.java) {
            override fun bind(target: WebBrowserFragment, presenter: MvpPresenter<*>) {
                target.presenter = presenter as WebBrowserPresenter
            }

            override fun providePresenter(delegated: WebBrowserFragment): MvpPresenter<*> = delegated.providePresenter()
        })
    }
}
