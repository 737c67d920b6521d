package com.zalratec.books.mvp.presenters

import com.zalratec.books.App
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.FileManagerController
import unnamed.FileScannerDialogView
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import unnamed.HandlerHolder
import unnamed.PageNavigator

@InjectViewState
class FileScannerDialogPresenter : MvpPresenter<FileScannerDialogView>() {
    val pendingActions = HandlerHolder()

    val userSettings: PageNavigator
    val fileManagerController: FileManagerController

    var scanInProgress = false

    /**
     * Dependencies are fetched once per presenter.
     */
    init {
        val components = App.component
        userSettings = components.userSettingsProvider.get()
        fileManagerController = components.fileManagerControllerProvider.get()
    }

    /**
     * Only an empty type selection is changed, and it becomes FileExtensionInfo.values().toSet(). A non-empty
     * selection is kept as it is.
     */
    fun resetFilterIfEmpty() {
        if (userSettings.getFileTypes().isEmpty()) {
            userSettings.setFileTypes(FileExtensionInfo.values().toSet())
        }
    }
}
