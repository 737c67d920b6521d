/*
 * Tells Moxy how to fill FileManagerFragment's presenter field: a single entry named presenter,
 * with no tag, typed FileManagerPresenter.
 */
package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.FileManagerPresenter

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import moxy.MvpPresenter

class `FileManagerFragment$$PresentersBinder` : PresenterBinder<FileManagerFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FileManagerFragment>> =
        mutableListOf(
            object : PresenterField<FileManagerFragment>("presenter", null, FileManagerPresenter::class.java) {
                // Casts the presenter Moxy supplies and assigns it; a presenter of another type
                // throws ClassCastException.
                override fun bind(target: FileManagerFragment, presenter: MvpPresenter<*>) {
                    target.presenter = presenter as FileManagerPresenter
                }

                // Builds a new FileManagerPresenter each time Moxy asks for one.
                override fun providePresenter(delegated: FileManagerFragment): MvpPresenter<*> = FileManagerPresenter()
            }
        )
}
