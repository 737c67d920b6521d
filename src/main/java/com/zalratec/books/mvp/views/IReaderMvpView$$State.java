/*
 * Forwards reader UI updates to every attached view under SkipStrategy. That strategy does not
 * keep the command in the queue, so an update sent while no view is attached is dropped rather
 * than replayed.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.mvp.views.state.UiChangeInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

public class IReaderMvpView$$State extends MvpViewState<com.zalratec.books.mvp.views.IReaderMvpView> implements com.zalratec.books.mvp.views.IReaderMvpView {
    public class UpdateUiCommand extends ViewCommand<com.zalratec.books.mvp.views.IReaderMvpView> {
        public final UiChangeInfo uiChangeInfo;

        public UpdateUiCommand(UiChangeInfo uiChangeInfo) {
            super("updateUi", SkipStrategy.class);
            this.uiChangeInfo = uiChangeInfo;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IReaderMvpView mInternalViewStub) {
            mInternalViewStub.updateUi(uiChangeInfo);
        }
    }

    @Override
    public void updateUi(UiChangeInfo uiChangeInfo) {
        UpdateUiCommand mInternalViewCommand = new UpdateUiCommand(uiChangeInfo);
        viewCommands.beforeApply(mInternalViewCommand);

        // Nothing is queued to fall back on, so with no view this update is lost. A view attached
        // later only sees updates sent after it attaches.
        if (hasNotView()) {
            return;
        }

        for (com.zalratec.books.mvp.views.IReaderMvpView mInternalViewStubCall : views) {
            mInternalViewStubCall.updateUi(uiChangeInfo);
        }

        viewCommands.afterApply(mInternalViewCommand);
    }
}
