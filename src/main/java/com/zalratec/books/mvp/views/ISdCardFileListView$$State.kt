/*
 * Records calls on ISdCardFileListView as commands and applies each one to every attached view.
 * The same commands are queued so that views attaching later catch up. Clearing the selection is
 * one-execution and leaves the queue once delivered. The loading state and file list use
 * AddToEndSingleStrategy, so a view attaching later receives only the newest loading flag and
 * list.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Also covers onClearSelectionClicked, which this file's interface inherits rather than declares
 * itself.
 */
class `ISdCardFileListView$$State` : MvpViewState<ISdCardFileListView>(), ISdCardFileListView {
    override fun onClearSelectionClicked() {
        val command = OnClearSelectionClickedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        // Each attached view clears its selection. With no view attached, the command waits in the
        // queue instead.
        views.forEach { it.onClearSelectionClicked() }

        viewCommands.afterApply(command)
    }

    /**
     * A null fileList is queued and forwarded unchanged, so views must accept a loading state that
     * comes without a list.
     */
    override fun onSdCardFileListLoadingStateChanged(loadingInProgress: Boolean, fileList: List<FileManagerListItem>?) {
        val command = OnSdCardFileListLoadingStateChangedCommand(loadingInProgress, fileList)
        // A second call replaces the first one in the queue. For example, a loading-true call with
        // a null list is replaced by a later loading-false call with the finished list.
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.onSdCardFileListLoadingStateChanged(loadingInProgress, fileList) }

        viewCommands.afterApply(command)
    }

    /**
     * Uses OneExecutionStateStrategy, so a selection that was already cleared is not cleared again
     * when a view reattaches.
     */
    inner class OnClearSelectionClickedCommand(
    ) : ViewCommand<ISdCardFileListView>(
        "onClearSelectionClicked",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: ISdCardFileListView) {
            view.onClearSelectionClicked()
        }
    }

    /**
     * Keeps the flag and the list together, so a restored view never receives one without the
     * other.
     */
    inner class OnSdCardFileListLoadingStateChangedCommand(
        val loadingInProgress: Boolean,
        val fileList: List<FileManagerListItem>?
    ) : ViewCommand<ISdCardFileListView>(
        "onSdCardFileListLoadingStateChanged",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: ISdCardFileListView) {
            view.onSdCardFileListLoadingStateChanged(loadingInProgress, fileList)
        }
    }
}
