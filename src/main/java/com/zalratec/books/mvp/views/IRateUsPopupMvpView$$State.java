/*
 * Queues and forwards the two rate-us popup calls, showing a seasonal decoration and closing the
 * dialog, through the inherited viewCommands queue to every attached view. Both commands carry no
 * arguments and use OneExecutionStateStrategy. A call made while no view is attached is held and
 * run once on the next attach.
 */
package com.zalratec.books.mvp.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IRateUsPopupMvpView$$State extends MvpViewState<com.zalratec.books.mvp.views.IRateUsPopupMvpView> implements com.zalratec.books.mvp.views.IRateUsPopupMvpView {
    public class ShowNewYearDecorationCommand extends ViewCommand<com.zalratec.books.mvp.views.IRateUsPopupMvpView> {
        public ShowNewYearDecorationCommand() {
            // The tag is the method name. One-execution means the queued command is removed after
            // its first apply.
            super("showNewYearDecoration", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IRateUsPopupMvpView mInternalViewStub) {
            mInternalViewStub.showNewYearDecoration();
        }
    }

    @Override
    public void showNewYearDecoration() {
        ShowNewYearDecorationCommand mInternalViewCommand = new ShowNewYearDecorationCommand();
        viewCommands.beforeApply(mInternalViewCommand);

        // No view attached: the command stays queued, so the decoration appears once a view
        // attaches.
        if (hasNotView()) {
            return;
        }

        for (com.zalratec.books.mvp.views.IRateUsPopupMvpView mInternalViewStubCall : views) {
            mInternalViewStubCall.showNewYearDecoration();
        }

        viewCommands.afterApply(mInternalViewCommand);
    }

    public class CloseDialogCommand extends ViewCommand<com.zalratec.books.mvp.views.IRateUsPopupMvpView> {
        public CloseDialogCommand() {
            super("closeDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IRateUsPopupMvpView mInternalViewStub) {
            mInternalViewStub.closeDialog();
        }
    }

    @Override
    public void closeDialog() {
        CloseDialogCommand mInternalViewCommand = new CloseDialogCommand();
        // Queued before the view check, so a close request made while detached is not lost and
        // closes the dialog on reattach.
        viewCommands.beforeApply(mInternalViewCommand);

        if (hasNotView()) {
            return;
        }

        for (com.zalratec.books.mvp.views.IRateUsPopupMvpView mInternalViewStubCall : views) {
            mInternalViewStubCall.closeDialog();
        }

        viewCommands.afterApply(mInternalViewCommand);
    }
}
