/*
 * Moxy view state for IDownloadsFileListView that queues every call as a command before it reaches
 * the views. beforeApply stores the command according to its strategy, hasNotView stops delivery
 * while no view is attached, the loop calls each attached view, and afterApply lets the strategy
 * tidy the queue. The queued command objects later repeat the call through apply. The loading
 * state uses AddToEndSingle, so only its newest list is replayed. Clearing the selection uses
 * OneExecution and is not kept once delivered.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for [IDownloadsFileListView].
 */
class `IDownloadsFileListView$$State` : MvpViewState<IDownloadsFileListView>(), IDownloadsFileListView {


    override fun onClearSelectionClicked() {
        val command = OnClearSelectionClickedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onClearSelectionClicked()
        }

        viewCommands.afterApply(command)
    }


    override fun onDownloadsFileListLoadingStateChanged(
            loadingInProgress: Boolean,
            fileList: List<FileManagerListItem>
    ) {
        // The command captures both arguments, so a view that attaches later receives the same
        // flag and list.
        val command = OnDownloadsFileListLoadingStateChangedCommand(loadingInProgress, fileList)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onDownloadsFileListLoadingStateChanged(loadingInProgress, fileList)
        }

        viewCommands.afterApply(command)
    }


    inner class OnClearSelectionClickedCommand : ViewCommand<IDownloadsFileListView>(
            "onClearSelectionClicked",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IDownloadsFileListView) {
            view.onClearSelectionClicked()
        }
    }


    inner class OnDownloadsFileListLoadingStateChangedCommand(
            val loadingInProgress: Boolean,
            val fileList: List<FileManagerListItem>
    ) : ViewCommand<IDownloadsFileListView>(
            "onDownloadsFileListLoadingStateChanged",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IDownloadsFileListView) {
            view.onDownloadsFileListLoadingStateChanged(loadingInProgress, fileList)
        }
    }


}
