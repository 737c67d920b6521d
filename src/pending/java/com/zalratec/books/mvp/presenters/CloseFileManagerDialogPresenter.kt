/*
 * Turns the close dialog's agree and cancel clicks into calls on the shared FileManagerPresenter.
 * That presenter is looked up by its tag on every click, and when the lookup returns null the
 * click has no effect.
 */
package com.zalratec.books.mvp.presenters

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.zalratec.books.mvp.views.ICloseFileManagerDialogView

@InjectViewState
class CloseFileManagerDialogPresenter : MvpPresenter<ICloseFileManagerDialogView>() {

    fun onAgreeButtonClick() {
        getFileManagerPresenter()?.onAddFilesToLibraryDialogAgreed()
    }

    fun onCancelButtonClick() {
        getFileManagerPresenter()?.onAddFilesToLibraryDialogCancelled()
    }

    private fun getFileManagerPresenter(): FileManagerPresenter? {
        val sharedPresenterGetter = SharedPresenterGetter(FileManagerPresenter::class.java)
        return sharedPresenterGetter.getSharedPresenterByTag(FileManagerPresenter.presenterTag) as FileManagerPresenter?
    }

}
