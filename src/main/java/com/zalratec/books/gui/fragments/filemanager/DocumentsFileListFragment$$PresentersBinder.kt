/*
 * Tells Moxy how to fill the documents fragment's presenter. It lists exactly one field, which is
 * created as a new DocumentsFileListPresenter and then assigned back into the fragment by a cast.
 */
package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.DocumentsFileListPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import moxy.MvpPresenter

open class `DocumentsFileListFragment$$PresentersBinder` : PresenterBinder<DocumentsFileListFragment>() {
  override fun getPresenterFields(): MutableList<PresenterField<in DocumentsFileListFragment>> {
    val presenterBinders: ArrayList<PresenterField<in DocumentsFileListFragment>> = ArrayList(1)
    // The name "presenter" matches the fragment's property. The cast in bind throws
    // ClassCastException if a presenter of another type arrives.
    presenterBinders.add(object : PresenterField<DocumentsFileListFragment>("presenter", null, DocumentsFileListPresenter::class.java) {
                override fun bind(target: DocumentsFileListFragment, presenter: MvpPresenter<*>) {
                    target.presenter = presenter as DocumentsFileListPresenter
                }

                // A new presenter is built on every call, and the fragment passed in is not used.
                override fun providePresenter(delegated: DocumentsFileListFragment): MvpPresenter<*> = DocumentsFileListPresenter()
            })
    return presenterBinders
  }
}
