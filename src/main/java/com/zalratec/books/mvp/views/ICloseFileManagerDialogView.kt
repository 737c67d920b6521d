/*
 * Marker view interface for the close-file-manager dialog; it declares no commands.
 */
package com.zalratec.books.mvp.views

import moxy.MvpView

interface ICloseFileManagerDialogView : MvpView
