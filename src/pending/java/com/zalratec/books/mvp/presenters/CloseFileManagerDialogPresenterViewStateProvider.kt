/*
 * Supplies the view state for CloseFileManagerDialogPresenter, building a new
 * ICloseFileManagerDialogViewState on every call.
 */
package com.zalratec.books.mvp.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.zalratec.books.mvp.views.ICloseFileManagerDialogViewState

class CloseFileManagerDialogPresenterViewStateProvider : ViewStateProvider() {

    public override fun getViewState(): MvpViewState<out MvpView> {
        return ICloseFileManagerDialogViewState()
    }

}
