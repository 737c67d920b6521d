/*
 * Moxy view state for the OPDS screen. closeScreen queues a one-execution command, runs it on each
 * attached view and then lets the strategy drop it.
 */
package com.zalratec.books.gui.activities

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state of [IOpdsActivity]: queues closeScreen for a view that is not attached yet.
 */
class `IOpdsActivity$$State` : MvpViewState<IOpdsActivity>(), IOpdsActivity {
    override fun closeScreen() {
        val command = CloseScreenCommand()
        viewCommands.beforeApply(command)
        // With no view attached, returning before afterApply leaves the command queued for the
        // next view.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.closeScreen()
        }
        viewCommands.afterApply(command)
    }

    inner class CloseScreenCommand : ViewCommand<IOpdsActivity>("closeScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IOpdsActivity) {
            view.closeScreen()
        }
    }
}
