/*
 * Registers one presenter field for SdCardFileListFragment with Moxy, tagged "presenter":
 * providePresenter builds a new SdCardFileListPresenter, and bind stores a given presenter on the
 * fragment.
 */
package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.SdCardFileListPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import moxy.MvpPresenter

class `SdCardFileListFragment$$PresentersBinder` :
    PresenterBinder<SdCardFileListFragment?>() {
    override fun getPresenterFields(): List<PresenterField<in SdCardFileListFragment?>?> {
        // The capacity of 1 matches the single field added below.
        val presenterBinding = ArrayList<PresenterField<in SdCardFileListFragment?>>(1)
        run {
            val tag = "presenter"
            presenterBinding.add(
                object : PresenterField<SdCardFileListFragment?>(tag, null, SdCardFileListPresenter::class.java) {
                    override fun bind(target: SdCardFileListFragment?, presenter: MvpPresenter<*>) {
                        // A null target throws here, and so does a presenter that is not a
                        // SdCardFileListPresenter.
                        target!!.presenter = presenter as SdCardFileListPresenter
                    }

                    // The fragment argument is ignored, so every presenter is built the same way.
                    override fun providePresenter(delegated: SdCardFileListFragment?): MvpPresenter<*> = SdCardFileListPresenter()
                }
            )
        }
        return presenterBinding
    }
}
