/*
 * Tells Moxy how to fill the downloads fragment's presenter. It lists exactly one field, which is
 * created as a new DownloadsFileListPresenter and then assigned back into the fragment by a cast.
 */
package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.DownloadsFileListPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import moxy.MvpPresenter

open class `DownloadsFileListFragment$$PresentersBinder` : PresenterBinder<DownloadsFileListFragment>() {
  override fun getPresenterFields(): MutableList<PresenterField<in DownloadsFileListFragment>> {
    val presenterBinders: ArrayList<PresenterField<in DownloadsFileListFragment>> = ArrayList(1)
    // The name "presenter" matches the fragment's property. The cast in bind throws
    // ClassCastException if a presenter of another type arrives.
    presenterBinders.add(object : PresenterField<DownloadsFileListFragment>("presenter", null, DownloadsFileListPresenter::class.java) {
                override fun bind(target: DownloadsFileListFragment, presenter: MvpPresenter<*>) {
                    target.presenter = presenter as DownloadsFileListPresenter
                }

                // A new presenter is built on every call, and the fragment passed in is not used.
                override fun providePresenter(delegated: DownloadsFileListFragment): MvpPresenter<*> = DownloadsFileListPresenter()
            })
    return presenterBinders
  }
}
