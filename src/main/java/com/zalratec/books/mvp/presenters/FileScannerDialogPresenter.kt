package com.zalratec.books.mvp.presenters

import com.zalratec.books.App
import moxy.InjectViewState
import moxy.MvpPresenter
import com.zalratec.books.interactors.filemanager.FileManagerController
import com.zalratec.books.mvp.views.IFileScannerDialogView
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfoListItem
import com.zalratec.books.utils.SystemUtils
import javax.inject.Inject
import com.zalratec.books.data.UserSettings

@InjectViewState
class FileScannerDialogPresenter : MvpPresenter<IFileScannerDialogView>() {
    val pendingActions = SystemUtils()

    @Inject
    lateinit var userSettings: UserSettings
    @Inject
    lateinit var fileManagerController: FileManagerController

    var scanInProgress = false

    /**
     * The component fills the @Inject fields (FileScannerDialogPresenter_MembersInjector) once per
     * presenter.
     */
    init {
        App.components.inject(this)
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
