/*
 * Tells Moxy how to fill FileScannerDialogFragment's presenter field. It holds one PresenterField
 * named "presenter" with a null tag; bind casts the presenter it is given and assigns it to the
 * dialog, and providePresenter builds a new FileScannerDialogPresenter.
 */
package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import moxy.MvpPresenter

/**
 * Presenters binder for [FileScannerDialogFragment]
 */
class `FileScannerDialogFragment$$PresentersBinder` : PresenterBinder<FileScannerDialogFragment>() {

    override fun getPresenterFields(): List<PresenterField<in FileScannerDialogFragment>> {
        // Capacity 1 matches the single presenter field.
        val list = ArrayList<PresenterField<in FileScannerDialogFragment>>(1)
        list.add(
            object : PresenterField<FileScannerDialogFragment>("presenter", null, FileScannerDialogPresenter::class.java) {
                override fun bind(target: FileScannerDialogFragment, presenter: MvpPresenter<*>) {
                    target.presenter = presenter as FileScannerDialogPresenter
                }

                // Builds the presenter with no arguments and ignores the dialog passed in.
                override fun providePresenter(delegated: FileScannerDialogFragment): MvpPresenter<*> = FileScannerDialogPresenter()
            }
        )
        return list
    }
}
