package com.zalratec.books.mvp.presenters

import com.zalratec.books.App
import moxy.InjectViewState
import moxy.MvpPresenter
import com.zalratec.books.interactors.filemanager.FileManagerController
import com.zalratec.books.mvp.views.IFileScannerDialogView
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItem
import unnamed.HandlerHolder
import com.zalratec.books.data.UserSettings

@InjectViewState
class FileScannerDialogPresenter : MvpPresenter<IFileScannerDialogView>() {
    val pendingActions = HandlerHolder()

    val userSettings: UserSettings
    val fileManagerController: FileManagerController

    var scanInProgress = false

    /**
     * Dependencies are fetched once per presenter.
     */
    init {
        val components = App.components
        userSettings = components.userSettingsProvider.get()
        fileManagerController = components.fileManagerControllerProvider.get()
    }

    /**
     * Only an empty type selection is changed, and it becomes FileExtensionInfo.values().toSet(). A non-empty
     * selection is kept as it is.
     */
    fun resetFilterIfEmpty() {
        if (userSettings.loadFileFilterList().isEmpty()) {
            userSettings.saveFileFilterList(FileExtensionInfo.values().toSet())
        }
    }

    /**
     * Saves the toggled types; scanning can start only while some type is chosen.
     */
    fun onFilterStateChanged(isSelected: Boolean, listItem: FileExtensionInfoListItem) {
        val filters = userSettings.loadFileFilterList().toMutableSet()
        if (isSelected) {
            filters.addAll(listItem.extensionInfoList)
        } else {
            filters.removeAll(listItem.extensionInfoList.toSet())
        }
        userSettings.saveFileFilterList(filters)
        viewState.enableSearchButton(filters.isNotEmpty())
    }
}
