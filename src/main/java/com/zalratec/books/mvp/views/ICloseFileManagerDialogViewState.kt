/*
 * View state for that dialog; since the view declares no methods, it has no commands to queue.
 */
package com.zalratec.books.mvp.views

import moxy.viewstate.MvpViewState

class ICloseFileManagerDialogViewState : MvpViewState<ICloseFileManagerDialogView>(), ICloseFileManagerDialogView
