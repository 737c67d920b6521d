package com.zalratec.books.gui.fragments.filemanager

import com.zalratec.books.mvp.presenters.SdCardFileListPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterBinder2

class SdCardFileListFragmentPresentersBinder :
    PresenterBinder<SdCardFileListFragment?>() {
    /**
     * Returns exactly one binding, for the presenter field, tagged "presenter" and typed as
     * SdCardFileListPresenter.
     */
    override fun getPresenterFields(): List<PresenterField<in SdCardFileListFragment?>?> {
        val presenterBinding = ArrayList<PresenterField<in SdCardFileListFragment?>>(1)
        run {
            val tag = "presenter"
            presenterBinding.add(
                PresenterBinder2(
                    11,
                    SdCardFileListPresenter::class.java,
                    tag,
                    null
                ) as PresenterField<in SdCardFileListFragment?>
            )
        }
        return presenterBinding
    }
}
