/*
 * Forwards startCatInteraction to attached views through Moxy's command queue, using the one-shot
 * strategy so that each call runs once.
 */
package com.zalratec.books.mvp.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IInteractiveCatMvpView$$State extends MvpViewState<IInteractiveCatMvpView> implements IInteractiveCatMvpView {
    @Override
    public void startCatInteraction() {
        StartCatInteractionCommand startCatInteractionCommand = new StartCatInteractionCommand();
        viewCommands.beforeApply(startCatInteractionCommand);

        // The command is queued before this check. If no view is attached, the early return keeps
        // it pending, and the first view to attach runs it, after which it is removed.
        if (hasNotView()) {
            return;
        }

        for (IInteractiveCatMvpView view : views) {
            view.startCatInteraction();
        }

        viewCommands.afterApply(startCatInteractionCommand);
    }

    public class StartCatInteractionCommand extends ViewCommand<IInteractiveCatMvpView> {
        public StartCatInteractionCommand() {
            super("startCatInteraction", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IInteractiveCatMvpView mvpView) {
            mvpView.startCatInteraction();
        }
    }
}
