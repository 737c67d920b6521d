package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.DocumentsFileListPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterBinder2

open class `DocumentsFileListFragment$$PresentersBinder` : PresenterBinder<DocumentsFileListFragment>() {
  /**
   * There is one presenter field, so the list capacity is 1. The string must match the fragment's
   * presenter property name.
   */
  override fun getPresenterFields(): MutableList<PresenterField<in DocumentsFileListFragment>> {
    val presenterBinders: ArrayList<PresenterField<in DocumentsFileListFragment>> = ArrayList(1)
    presenterBinders.add(PresenterBinder2(0, DocumentsFileListPresenter::class.java, "presenter", null))
    return presenterBinders
  }
}
