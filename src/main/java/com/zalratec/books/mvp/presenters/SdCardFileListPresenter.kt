/*
 * Lists the files on the SD card and reloads that list when file-manager events say it changed.
 * The base presenter does the loading and feeds results to the two handlers here. Those handlers
 * report the loading state to the view, true on start and false on an empty path. This class only
 * decides which events apply and which path to use, and it subscribes to events on first view
 * attach.
 */
package com.zalratec.books.mvp.presenters

import com.zalratec.books.App

import moxy.InjectViewState

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import com.zalratec.books.interactors.filemanager.FileListType
import com.zalratec.books.interactors.filemanager.event.FileManagerEvent
import com.zalratec.books.interactors.filemanager.event.ReloadListEvent
import com.zalratec.books.mvp.views.ISdCardFileListView
import io.reactivex.functions.Consumer

/**
 * Presenter for showing the files on the SD card.
 */
@InjectViewState
class SdCardFileListPresenter : BaseFileListPresenter<ISdCardFileListView>() {

    /**
     * Also serves as defaultPath. While it is null, every reload event for the SD-card list type
     * counts as being in the current folder.
     */
    var currentPath: String? = null

    /**
     * The component fills the base class's @Inject fields, so App.components must be populated
     * before this presenter is created.
     */
    init {
        App.components.inject(this)
    }

    override fun processFileManagerEvent(event: FileManagerEvent) {
        // Cases match the enum's ordinal, so reordering the event type enum changes which branch
        // runs. An event with ordinal 2 must be a ReloadListEvent, or the cast throws.
        when (event.fileManagerEventType.ordinal) {
            2 -> {
                val addEvent = event as ReloadListEvent
                val currentPath = this.currentPath

                // Example: with currentPath "/sdcard/Books", an event for "/sdcard/Books" matches.
                // An event for "/sdcard" does not match unless forceReload is set.
                var isItemInCurrentFolder = if (currentPath != null) {
                    currentPath == addEvent.listPathToFiles
                } else {
                    true
                }

                if (addEvent.forceReload) {
                    isItemInCurrentFolder = true
                }

                // Even a forced reload is ignored unless its list type is SD_CARD.
                val isEventRelativeForThisListView = addEvent.fileListType == listType
                        && isItemInCurrentFolder

                if (isEventRelativeForThisListView) {
                    loadFiles()
                }
            }

            3 -> {
                viewState.onClearSelectionClicked()
            }
        }
    }

    override val startHandler: Consumer<List<FileManagerListItem>?>
        get() = Consumer { viewState.onSdCardFileListLoadingStateChanged(true, it) }

    override val emptyPathHandler: Consumer<List<FileManagerListItem>?>
        get() = Consumer { viewState.onSdCardFileListLoadingStateChanged(false, it) }

    override fun onFirstViewAttach() {
        subscribeOnFileManagerEvents()
    }

    override val listType: FileListType
        get() = FileListType.SD_CARD

    override val defaultPath: String?
        get() = currentPath
}
