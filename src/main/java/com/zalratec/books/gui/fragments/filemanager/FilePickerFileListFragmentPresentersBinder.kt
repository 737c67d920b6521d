/*
 * Tells Moxy how to fill FilePickerFileListFragment's presenter field. It holds one PresenterField
 * named "presenter" with a null tag; bind casts the presenter it is given and assigns it to the
 * fragment, and providePresenter builds a new FilePickerFileListPresenter.
 */
package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.FilePickerFileListPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import moxy.MvpPresenter

/**
 * Presenters binder for [FilePickerFileListFragment]
 */
class `FilePickerFileListFragment$$PresentersBinder` : PresenterBinder<FilePickerFileListFragment>() {

    override fun getPresenterFields(): List<PresenterField<in FilePickerFileListFragment>> {
        // Capacity 1 matches the single presenter field.
        val list = ArrayList<PresenterField<in FilePickerFileListFragment>>(1)
        list.add(object : PresenterField<FilePickerFileListFragment>("presenter", null, FilePickerFileListPresenter::class.java) {
                override fun bind(target: FilePickerFileListFragment, presenter: MvpPresenter<*>) {
                    target.presenter = presenter as FilePickerFileListPresenter
                }

                // Builds the presenter with no arguments and ignores the fragment passed in.
                override fun providePresenter(delegated: FilePickerFileListFragment): MvpPresenter<*> = FilePickerFileListPresenter()
            })
        return list
    }
}
