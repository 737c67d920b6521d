package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.FileManagerPresenter

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterBinder2

/**
 * Moxy uses this binder to inject a FileManagerPresenter into the field named "presenter". The
 * string must match the property name in FileManagerFragment.
 */
class `FileManagerFragment$$PresentersBinder` : PresenterBinder<FileManagerFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FileManagerFragment>> =
        mutableListOf(
            PresenterBinder2(
                3,
                FileManagerPresenter::class.java,
                "presenter",
                null
            )
        )
}
