/*
 * Records each IDocumentFileListView call as a Moxy command and forwards it to every attached
 * view. Each method first hands its command to viewCommands.beforeApply, returns early when no
 * view is attached, and otherwise calls the views directly before reporting the command to
 * afterApply. The command classes replay the same call through apply. The strategy named in each
 * command decides what stays queued: only the latest loading state is kept, while a
 * clear-selection click runs once.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for [IDocumentFileListView].
 */
class `IDocumentFileListView$$State` : MvpViewState<IDocumentFileListView>(), IDocumentFileListView {


    override fun onClearSelectionClicked() {
        val command = OnClearSelectionClickedCommand()
        viewCommands.beforeApply(command)
        // With no view attached, the command stays in the queue from beforeApply, so a view that
        // attaches later gets it replayed.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onClearSelectionClicked()
        }

        viewCommands.afterApply(command)
    }


    override fun onDocumentsFileListLoadingStateChanged(
            loadingInProgress: Boolean,
            fileList: List<FileManagerListItem>
    ) {
        val command = OnDocumentsFileListLoadingStateChangedCommand(loadingInProgress, fileList)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onDocumentsFileListLoadingStateChanged(loadingInProgress, fileList)
        }

        viewCommands.afterApply(command)
    }


    inner class OnClearSelectionClickedCommand : ViewCommand<IDocumentFileListView>(
            "onClearSelectionClicked",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IDocumentFileListView) {
            view.onClearSelectionClicked()
        }
    }


    inner class OnDocumentsFileListLoadingStateChangedCommand(
            val loadingInProgress: Boolean,
            val fileList: List<FileManagerListItem>
    ) : ViewCommand<IDocumentFileListView>(
            "onDocumentsFileListLoadingStateChanged",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IDocumentFileListView) {
            view.onDocumentsFileListLoadingStateChanged(loadingInProgress, fileList)
        }
    }


}
