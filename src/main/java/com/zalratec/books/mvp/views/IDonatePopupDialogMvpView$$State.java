/*
 * Turns each call on the donate popup dialog view into a command and forwards it to every attached
 * view. Each method queues its command through viewCommands.beforeApply, returns early when no
 * view is attached, and otherwise calls every view before viewCommands.afterApply. All five
 * command classes use OneExecutionStateStrategy. A call made while no view is attached is
 * therefore held until a view attaches, delivered once, and then removed.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.mvp.model.DonatePopupDialogModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IDonatePopupDialogMvpView$$State extends MvpViewState<IDonatePopupDialogMvpView> implements IDonatePopupDialogMvpView {

    @Override
    public void navigateToDonateFullscreen() {
        NavigateToDonateFullscreenCommand command = new NavigateToDonateFullscreenCommand();
        // Queuing happens before the view check, so a navigation request made while the dialog has
        // no view is still carried out once a view attaches.
        viewCommands.beforeApply(command);

        // The early return skips afterApply, which leaves the queued command waiting for the next
        // attached view.
        if (hasNotView()) {
            return;
        }

        for (IDonatePopupDialogMvpView viewMvpView : views) {
            viewMvpView.navigateToDonateFullscreen();
        }

        // Removes the command that was just delivered, so a view that attaches later does not
        // navigate a second time.
        viewCommands.afterApply(command);
    }

    @Override
    public void render(DonatePopupDialogModel model) {
        // Under OneExecutionStateStrategy, renders are not merged. render(a) followed by render(b)
        // with no view attached queues both, and a view that attaches later draws a and then b.
        // Once delivered, the model is not re-sent to a later view unless render is called again.
        RenderCommand command = new RenderCommand(model);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IDonatePopupDialogMvpView viewMvpView : views) {
            viewMvpView.render(model);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration) {
        ShowMessageCommand command = new ShowMessageCommand(msgResourceId, isShortDuration);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IDonatePopupDialogMvpView viewMvpView : views) {
            viewMvpView.showMessage(msgResourceId, isShortDuration);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message, boolean isShortDuration) {
        ShowMessage1Command command = new ShowMessage1Command(message, isShortDuration);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IDonatePopupDialogMvpView viewMvpView : views) {
            viewMvpView.showMessage(message, isShortDuration);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration, Object... formatArgs) {
        // formatArgs is passed as the same array to the command and to each view.
        ShowMessage2Command command = new ShowMessage2Command(msgResourceId, isShortDuration, formatArgs);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IDonatePopupDialogMvpView viewMvpView : views) {
            viewMvpView.showMessage(msgResourceId, isShortDuration, formatArgs);
        }

        viewCommands.afterApply(command);
    }

    public class ShowMessage2Command extends ViewCommand<IDonatePopupDialogMvpView> {
        public final int msgResourceId;
        public final boolean isShortDuration;
        /**
         * Keeps a reference to the caller's array, so a delayed replay sees the array as it is
         * when apply runs.
         */
        public final Object[] formatArgs;

        public ShowMessage2Command(int msgResourceId, boolean isShortDuration, Object[] formatArgs) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(IDonatePopupDialogMvpView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration, formatArgs);
        }
    }

    public class ShowMessage1Command extends ViewCommand<IDonatePopupDialogMvpView> {
        public final String message;
        public final boolean isShortDuration;

        public ShowMessage1Command(String message, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IDonatePopupDialogMvpView mvpView) {
            mvpView.showMessage(message, isShortDuration);
        }
    }

    public class ShowMessageCommand extends ViewCommand<IDonatePopupDialogMvpView> {
        public final int msgResourceId;
        public final boolean isShortDuration;

        public ShowMessageCommand(int msgResourceId, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IDonatePopupDialogMvpView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration);
        }
    }

    public class NavigateToDonateFullscreenCommand extends ViewCommand<IDonatePopupDialogMvpView> {
        public NavigateToDonateFullscreenCommand() {
            // A navigation command with no arguments; queuing it only records that navigation was
            // requested.
            super("navigateToDonateFullscreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IDonatePopupDialogMvpView mvpView) {
            mvpView.navigateToDonateFullscreen();
        }
    }

    public class RenderCommand extends ViewCommand<IDonatePopupDialogMvpView> {
        public final DonatePopupDialogModel model;

        public RenderCommand(DonatePopupDialogModel model) {
            // Stores the model reference passed to render, not a snapshot of its contents.
            super("render", OneExecutionStateStrategy.class);
            this.model = model;
        }

        @Override
        public void apply(IDonatePopupDialogMvpView mvpView) {
            mvpView.render(model);
        }
    }

}
