/*
 * Moxy view state for IDialogForMissingBooks: closeDialog wraps its flag in a command, registers
 * it with the command queue, forwards the call to every attached view, then reports the command as
 * applied.
 */
package com.zalratec.books.mvp.views;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class IDialogForMissingBooks$$State extends MvpViewState<IDialogForMissingBooks> implements IDialogForMissingBooks {

    @Override
    public void closeDialog(boolean isNoWarning) {
        CloseDialogCommand closeDialogCommand = new CloseDialogCommand(isNoWarning);
        mViewCommands.beforeApply(closeDialogCommand);

        // With no view attached, afterApply is skipped, so the one-shot command stays queued and
        // is applied when a view next attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IDialogForMissingBooks view : mViews) {
            view.closeDialog(isNoWarning);
        }

        mViewCommands.afterApply(closeDialogCommand);
    }

    public class CloseDialogCommand extends ViewCommand<IDialogForMissingBooks> {
        public final boolean isNoWarning;

        CloseDialogCommand(boolean isNoWarning) {
            super("closeDialog", OneExecutionStateStrategy.class);
            this.isNoWarning = isNoWarning;
        }

        @Override
        public void apply(IDialogForMissingBooks mvpView) {
            mvpView.closeDialog(isNoWarning);
        }
    }
}
