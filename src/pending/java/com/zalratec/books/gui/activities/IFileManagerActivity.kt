package com.zalratec.books.gui.activities

import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState

interface IFileManagerActivity : IMainActionBarHolder {
    fun closeScreen()

    /**
     * Called once an import ends, with the final state of the import layout.
     */
    fun onFileImportFinishedWithResult(finishState: FileImportLayoutState)
}
