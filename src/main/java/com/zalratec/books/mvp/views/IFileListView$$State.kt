/*
 * Moxy view state for the base IFileListView. onClearSelectionClicked is queued as a one-execution
 * command and forwarded to any attached views, then removed by afterApply once it has run. While
 * no view is attached, it waits in the queue.
 */
package com.zalratec.books.mvp.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for [IFileListView].
 */
class `IFileListView$$State` : MvpViewState<IFileListView>(), IFileListView {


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


    inner class OnClearSelectionClickedCommand : ViewCommand<IFileListView>(
            "onClearSelectionClicked",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IFileListView) {
            view.onClearSelectionClicked()
        }
    }


}
