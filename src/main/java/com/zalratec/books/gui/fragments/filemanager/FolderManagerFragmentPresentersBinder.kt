/*
 * Tells Moxy how to fill FolderManagerFragment's presenter field. It holds one PresenterField
 * named "presenter" with a null tag; bind casts the presenter it is given and assigns it to the
 * fragment, and providePresenter builds a new FolderManagerPresenter.
 */
package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.FolderManagerPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import moxy.MvpPresenter

/**
 * Presenters binder for [FolderManagerFragment]
 */
class `FolderManagerFragment$$PresentersBinder` : PresenterBinder<FolderManagerFragment>() {

    override fun getPresenterFields(): List<PresenterField<in FolderManagerFragment>> {
        // Capacity 1 matches the single presenter field.
        val list = ArrayList<PresenterField<in FolderManagerFragment>>(1)
        list.add(
            object : PresenterField<FolderManagerFragment>("presenter", null, FolderManagerPresenter::class.java) {
                override fun bind(target: FolderManagerFragment, presenter: MvpPresenter<*>) {
                    target.presenter = presenter as FolderManagerPresenter
                }

                // Builds the presenter with no arguments and ignores the fragment passed in.
                override fun providePresenter(delegated: FolderManagerFragment): MvpPresenter<*> = FolderManagerPresenter()
            }
        )
        return list
    }
}
