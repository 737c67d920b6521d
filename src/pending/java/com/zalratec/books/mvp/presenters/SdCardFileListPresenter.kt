package com.zalratec.books.mvp.presenters

import com.zalratec.books.App

import moxy.InjectViewState

import unnamed.FileAddedEvent
import unnamed.FileListConsumer
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.interactors.filemanager.event.FileManagerEvent
import unnamed.SdCardFileListCallback
import unnamed.SdCardFileListView

/**
 * Presenter for showing the files on the SD card.
 */
@InjectViewState
class SdCardFileListPresenter : BaseFileListPresenter<SdCardFileListView>() {

    var currentPath: String? = null

    /**
     * Dependencies are read from App.components at construction, so it must be populated before
     * this presenter is created.
     */
    init {
        val components = App.components
        bookManager = components.bookManagerProvider.get()
        userSettings = components.userSettingsProvider.get()
        appContext = components.contextProvider.get()
        fileManagerInteractor = components.fileManagerInteractorProvider.get()
        fileManagerController = components.fileManagerControllerProvider.get()
    }

    override fun processFileManagerEvent(event: FileManagerEvent) {
        // Branches on the enum ordinal, so reordering the event type enum changes which branch
        // runs; other ordinals are ignored.
        when (event.type.ordinal) {
            2 -> {
                val addEvent = event as FileAddedEvent
                val currentPath = this.currentPath

                // With no current path, every added file counts as being in the shown folder.
                var isItemInCurrentFolder = if (currentPath != null) {
                    currentPath == addEvent.folderPath
                } else {
                    true
                }

                if (addEvent.allFolders) {
                    isItemInCurrentFolder = true
                }

                // Reloads only for SD-card events that target the shown folder or all folders.
                val isEventRelativeForThisListView = addEvent.listType == getListType()
                        && isItemInCurrentFolder

                if (isEventRelativeForThisListView) {
                    loadFiles()
                }
            }

            3 -> {
                viewState.updateStorageState()
            }
        }
    }

    override fun getStartHandler(): FileListConsumer {
        return SdCardFileListCallback(
            this, 1
        )
    }

    override fun getEmptyPathHandler(): FileListConsumer {
        return SdCardFileListCallback(
            this, 0
        )
    }

    override fun onFirstViewAttach() {
        subscribeOnFileManagerEvents()
    }

    override fun getListType(): FileListType {
        return FileListType.SD_CARD
    }

    override fun getDefaultPath(): String? {
        return currentPath
    }
}
