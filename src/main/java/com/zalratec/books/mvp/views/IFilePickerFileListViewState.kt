/*
 * Records and forwards file picker list calls for a presenter, keeping them until a view can take
 * them. Each override builds the matching ViewCommand, queues it through beforeApply, calls every
 * attached view, and finishes with afterApply. The selection count, the current path and the
 * loading state keep only their latest value for replay. The import completion and the
 * clear-selection event are delivered once and then removed.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `IFilePickerFileListView$$State` : MvpViewState<IFilePickerFileListView>(),
    IFilePickerFileListView {
    /**
     * Only the newest count survives in the queue, which is enough to redraw the selection
     * counter.
     */
    inner class OnSelectedItemsCountChangeCommand(
        val selectedItemsCount: Int
    ) : ViewCommand<IFilePickerFileListView>("onSelectedItemsCountChange",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFilePickerFileListView) {
            view.onSelectedItemsCountChange(selectedItemsCount)
        }
    }

    /**
     * One-shot, so the import-complete notice is not repeated when a view reattaches.
     */
    inner class OnFilesImportCompleteCommand : ViewCommand<IFilePickerFileListView>(
        "onFilesImportComplete", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IFilePickerFileListView) {
            view.onFilesImportComplete()
        }
    }

    /**
     * Matches onClearSelectionClicked, which comes from IFileListView, and like the import notice
     * it is dropped after one delivery.
     */
    inner class OnClearSelectionClickedCommand : ViewCommand<IFilePickerFileListView>(
        "onClearSelectionClicked", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IFilePickerFileListView) {
            view.onClearSelectionClicked()
        }
    }

    inner class OnCurrentPathChangedCommand(
        val currentPath: String
    ) : ViewCommand<IFilePickerFileListView>(
        "onCurrentPathChanged", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IFilePickerFileListView) {
            view.onCurrentPathChanged(currentPath)
        }
    }

    /**
     * Both values are stored in one command so that replay restores the loading flag and the
     * matching list together.
     */
    inner class OnFilePickerFileListLoadingStateChangedCommand(
        val loadingInProgress: Boolean,
        val fileList: List<FileManagerListItem>
    ) : ViewCommand<IFilePickerFileListView>(
        "onFilePickerFileListLoadingStateChanged", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IFilePickerFileListView) {
            view.onFilePickerFileListLoadingStateChanged(loadingInProgress,
                fileList)
        }
    }

    /**
     * Example: with no view attached, counts 3 and then 5 leave only the command for 5, and that
     * is what the next view receives.
     */
    override fun onSelectedItemsCountChange(selectedItemsCount: Int) {
        val onSelectedItemCountChangeCommand =
            OnSelectedItemsCountChangeCommand(selectedItemsCount)
        viewCommands.beforeApply(onSelectedItemCountChangeCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onSelectedItemsCountChange(selectedItemsCount)
        }
        viewCommands.afterApply(onSelectedItemCountChangeCommand)
    }

    override fun onFilesImportComplete() {
        val onFilesImportCompleteCommand = OnFilesImportCompleteCommand()
        viewCommands.beforeApply(onFilesImportCompleteCommand)
        // Returning early leaves the one-shot command queued, so the completion still reaches the
        // next view.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onFilesImportComplete()
        }
        // Removes the delivered completion so that it is not replayed.
        viewCommands.afterApply(onFilesImportCompleteCommand)
    }

    override fun onCurrentPathChanged(currentPath: String) {
        val onCurrentPathChangedCommand = OnCurrentPathChangedCommand(currentPath)
        viewCommands.beforeApply(onCurrentPathChangedCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onCurrentPathChanged(currentPath)
        }
        viewCommands.afterApply(onCurrentPathChangedCommand)
    }

    /**
     * A later loading state replaces the earlier one, so a reattached view never sees an outdated
     * list.
     */
    override fun onFilePickerFileListLoadingStateChanged(
        loadingInProgress: Boolean,
        fileList: List<FileManagerListItem>
    ) {
        val onFilePickerFileListLoadingStateChangedCommand =
            OnFilePickerFileListLoadingStateChangedCommand(
                loadingInProgress, fileList)
        viewCommands.beforeApply(onFilePickerFileListLoadingStateChangedCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onFilePickerFileListLoadingStateChanged(loadingInProgress, fileList)
        }
        viewCommands.afterApply(onFilePickerFileListLoadingStateChangedCommand)
    }

    override fun onClearSelectionClicked() {
        val onClearSelectionClickedCommand = OnClearSelectionClickedCommand()
        viewCommands.beforeApply(onClearSelectionClickedCommand)
        // Skipping afterApply keeps the clear request pending until a view attaches.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onClearSelectionClicked()
        }
        viewCommands.afterApply(onClearSelectionClickedCommand)
    }
}
