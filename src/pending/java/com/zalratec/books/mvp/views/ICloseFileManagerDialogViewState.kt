package com.zalratec.books.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Has nothing to queue or replay, since the view interface declares no methods.
 */
class ICloseFileManagerDialogViewState : MvpViewState<ICloseFileManagerDialogView>(), ICloseFileManagerDialogView
