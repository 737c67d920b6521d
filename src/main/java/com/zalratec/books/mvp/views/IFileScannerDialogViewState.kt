/*
 * Keeps the last search-button state for the file scanner dialog and forwards it to attached
 * views. The call is queued with beforeApply before any views are called, so that a dialog
 * attached later gets the newest value.
 */
package com.zalratec.books.mvp.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `IFileScannerDialogView$$State` : MvpViewState<IFileScannerDialogView>(),
    IFileScannerDialogView {
    inner class EnableSearchButtonCommand(
        val enable: Boolean
    ) : ViewCommand<IFileScannerDialogView>("enableSearchButton",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFileScannerDialogView) {
            view.enableSearchButton(enable)
        }
    }

    /**
     * Example: calling false and then true while detached leaves only the true command, so the
     * button is enabled on attach.
     */
    override fun enableSearchButton(enable: Boolean) {
        val enableSearchButtonCommand = EnableSearchButtonCommand(enable)
        viewCommands.beforeApply(enableSearchButtonCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.enableSearchButton(enable)
        }
        viewCommands.afterApply(enableSearchButtonCommand)
    }
}
