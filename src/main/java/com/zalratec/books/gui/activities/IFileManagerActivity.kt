/*
 * Screen contract for a file manager: toolbar host, closing the screen, and receiving a
 * file-import result.
 */
package com.zalratec.books.gui.activities

import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState
import unnamed.ToolbarHost

interface IFileManagerActivity : ToolbarHost {
    fun closeScreen()

    fun onFileImportFinishedWithResult(finishState: FileImportLayoutState)
}
