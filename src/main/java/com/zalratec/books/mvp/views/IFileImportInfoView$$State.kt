/*
 * Moxy view state for IFileImportInfoView: each call is queued through viewCommands, passed to the
 * attached views when there are any, and then reported to afterApply. showData keeps only the
 * newest list for replay to views that attach later.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.importfileinfo.ImportFileInfoItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for [IFileImportInfoView].
 */
class `IFileImportInfoView$$State` : MvpViewState<IFileImportInfoView>(), IFileImportInfoView {


    override fun closeScreen() {
        val command = CloseScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.closeScreen()
        }

        viewCommands.afterApply(command)
    }


    override fun showData(info: List<ImportFileInfoItem>) {
        val command = ShowDataCommand(info)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showData(info)
        }

        viewCommands.afterApply(command)
    }


    inner class ShowDataCommand(
            val info: List<ImportFileInfoItem>
    ) : ViewCommand<IFileImportInfoView>(
            "showData",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IFileImportInfoView) {
            view.showData(info)
        }
    }


    /**
     * Uses the one-execution strategy, so a pending close is delivered once and then dropped from
     * the queue.
     */
    inner class CloseScreenCommand : ViewCommand<IFileImportInfoView>(
            "closeScreen",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IFileImportInfoView) {
            view.closeScreen()
        }
    }


}
