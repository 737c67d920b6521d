/*
 * Connects file manager screens through a single event stream. Each on* method wraps a signal in a
 * FileManagerEvent or a payload subclass and pushes it into one PublishSubject, and subscribers
 * reach that subject through getFileManagerEventPublisher. Because it is a PublishSubject,
 * subscribers receive only the events emitted after they subscribe, and nothing is replayed. The
 * controller also holds the last search query, which is cleared when the root presenter is
 * destroyed.
 */
package com.zalratec.books.interactors.filemanager

import com.zalratec.books.interactors.filemanager.event.FileManagerEvent
import com.zalratec.books.interactors.filemanager.event.FileManagerEventType
import com.zalratec.books.interactors.filemanager.event.ReloadListEvent
import com.zalratec.books.interactors.filemanager.event.SelectionChangeEvent

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class FileManagerController {

    private val eventSubject = PublishSubject.create<FileManagerEvent>()

    var previousSearchQuery = ""

    fun clearSearchQuery() {
        previousSearchQuery = ""
    }

    /**
     * The subject is returned typed as Observable, so callers see only the subscribe side.
     */
    fun getFileManagerEventPublisher() : Observable<FileManagerEvent> {
        return eventSubject
    }

    fun onFileImportCancelled() {
        val event = FileManagerEvent(FileManagerEventType.FILE_IMPORT_CANCELLED)
        eventSubject.onNext(event)
    }

    fun onFileImportComplete() {
        val event = FileManagerEvent(FileManagerEventType.FILE_IMPORT_COMPLETE)
        eventSubject.onNext(event)
    }

    fun onFileSelectionCancelledByUser() {
        val event = FileManagerEvent(FileManagerEventType.SELECTION_CANCELLED_BY_USER)
        eventSubject.onNext(event)
    }

    fun onNavigateWhileSelection() {
        val event = FileManagerEvent(FileManagerEventType.NAVIGATE_WHILE_SELECTION)
        eventSubject.onNext(event)
    }

    /**
     * With the defaults, a plain call targets the list type with no path and no forced reload.
     */
    fun onReloadTargetListNeed(fileListType : FileListType, listPathToFiles: String? = null,
                               forceReload: Boolean = false) {
        val event = ReloadListEvent(fileListType, listPathToFiles, forceReload)
        eventSubject.onNext(event)
    }

    fun onRootPresenterDestroyed() {
        clearSearchQuery()
    }

    fun onScannerDialogApproved() {
        val event = FileManagerEvent(FileManagerEventType.SCAN_FILE_DIALOG_APPROVED)
        eventSubject.onNext(event)
    }

    fun onScannerDialogCancelled() {
        val event = FileManagerEvent(FileManagerEventType.SCAN_FILE_DIALOG_CANCELED)
        eventSubject.onNext(event)
    }

    /**
     * Sends the whole selection map, keyed by Int, rather than only a count.
     */
    fun onSelectedItemsCountChange(selectedItems: Map<Int, String>) {
        val event = SelectionChangeEvent(selectedItems)
        eventSubject.onNext(event)
    }

    fun onSingleFileSelectedByUser() {
        val event = FileManagerEvent(FileManagerEventType.SINGLE_FILE_SELECTED)
        eventSubject.onNext(event)
    }
}
