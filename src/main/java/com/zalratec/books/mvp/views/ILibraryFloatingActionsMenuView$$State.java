/*
 * Records calls made on the library's floating-actions menu and forwards them to its attached
 * views through Moxy's view state. Each override builds a command holding its arguments and passes
 * it to viewCommands.beforeApply so the strategy can queue it. It then calls the method on every
 * view in views when at least one is attached, and finally calls afterApply. Restoring the screen
 * on reattach therefore depends on the queue alone: the commands kept there are replayed to a new
 * view in queue order.
 */
package com.zalratec.books.mvp.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Every method here except toggleExpandMenuVisibility uses AddToEndSingleStrategy, so the queue
 * holds at most one command per such method, the newest. A reattached view receives them in the
 * order of their latest calls.
 */
public class ILibraryFloatingActionsMenuView$$State extends MvpViewState<ILibraryFloatingActionsMenuView> implements ILibraryFloatingActionsMenuView {
    @Override
    public void changeFloatingButtonState(boolean suppressAnimation, boolean isNewYearTimeNow) {
        // Both flags are captured, so a replay redraws the button with the same suppressAnimation
        // and isNewYearTimeNow values as the latest call.
        ChangeFloatingButtonStateCommand changeFloatingButtonStateCommand = new ChangeFloatingButtonStateCommand(suppressAnimation, isNewYearTimeNow);
        // Queuing comes before the view check, so the latest button state is remembered while no
        // view is attached.
        viewCommands.beforeApply(changeFloatingButtonStateCommand);

        // With no view the method returns before afterApply. For these strategies that only
        // matters to toggleExpandMenuVisibility, whose command is removed by afterApply.
        if (hasNotView()) {
            return;
        }

        for (ILibraryFloatingActionsMenuView view : views) {
            view.changeFloatingButtonState(suppressAnimation, isNewYearTimeNow);
        }

        viewCommands.afterApply(changeFloatingButtonStateCommand);
    }

    @Override
    public void hideCommonControls() {
        HideCommonControlsCommand hideCommonControlsCommand = new HideCommonControlsCommand();
        // This command takes no arguments, so every call produces an identical command. Repeated
        // calls leave just one hideCommonControls entry, moved to the end of the queue.
        viewCommands.beforeApply(hideCommonControlsCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryFloatingActionsMenuView view : views) {
            view.hideCommonControls();
        }

        viewCommands.afterApply(hideCommonControlsCommand);
    }

    @Override
    public void showFloatingButton(boolean show) {
        ShowFloatingButtonCommand showFloatingButtonCommand = new ShowFloatingButtonCommand(show);
        viewCommands.beforeApply(showFloatingButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryFloatingActionsMenuView view : views) {
            view.showFloatingButton(show);
        }

        viewCommands.afterApply(showFloatingButtonCommand);
    }

    @Override
    public void showKeyboard(boolean show) {
        // Example: showKeyboard(true) followed by showKeyboard(false) leaves only the false
        // command. A reattached view therefore gets the keyboard hidden, not shown and then
        // hidden.
        ShowKeyboardCommand showKeyboardCommand = new ShowKeyboardCommand(show);
        viewCommands.beforeApply(showKeyboardCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryFloatingActionsMenuView view : views) {
            view.showKeyboard(show);
        }

        viewCommands.afterApply(showKeyboardCommand);
    }

    @Override
    public void showNewShelfInput(boolean show) {
        // Example: showNewShelfInput(true), showKeyboard(true), showNewShelfInput(false) leaves
        // [keyboard(true), shelfInput(false)]. On replay, the input is hidden after the keyboard
        // is shown.
        ShowNewShelfInputCommand showNewShelfInputCommand = new ShowNewShelfInputCommand(show);
        viewCommands.beforeApply(showNewShelfInputCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryFloatingActionsMenuView view : views) {
            view.showNewShelfInput(show);
        }

        viewCommands.afterApply(showNewShelfInputCommand);
    }

    @Override
    public void showNewYearDecoration() {
        ShowNewYearDecorationCommand showNewYearDecorationCommand = new ShowNewYearDecorationCommand();
        // Once called, this argument-free command stays queued alongside the floating-button
        // state, so every view attached later also receives the decoration.
        viewCommands.beforeApply(showNewYearDecorationCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryFloatingActionsMenuView view : views) {
            view.showNewYearDecoration();
        }

        viewCommands.afterApply(showNewYearDecorationCommand);
    }

    @Override
    public void toggleExpandMenuVisibility() {
        ToggleExpandMenuVisibilityCommand toggleExpandMenuVisibilityCommand = new ToggleExpandMenuVisibilityCommand();
        // If no view is attached, the toggle waits in the queue and flips the menu of the next
        // attached view once. Two calls made without a view are both kept, because this strategy
        // only appends, so they cancel out on delivery.
        viewCommands.beforeApply(toggleExpandMenuVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryFloatingActionsMenuView view : views) {
            view.toggleExpandMenuVisibility();
        }

        viewCommands.afterApply(toggleExpandMenuVisibilityCommand);
    }

    @Override
    public void updateActionBarTitleForState(ActionMenuState state) {
        // The enum value is stored, so the action bar title for the latest state, such as
        // STATE_SHOW_INPUT_NAME_SHELF, is restored on reattach.
        UpdateActionBarTitleForStateCommand updateActionBarTitleForStateCommand = new UpdateActionBarTitleForStateCommand(state);
        viewCommands.beforeApply(updateActionBarTitleForStateCommand);

        if (hasNotView()) {
            return;
        }

        for (ILibraryFloatingActionsMenuView view : views) {
            view.updateActionBarTitleForState(state);
        }

        viewCommands.afterApply(updateActionBarTitleForStateCommand);
    }

    /**
     * Holds the arguments of one changeFloatingButtonState call; apply replays them unchanged on
     * the given view.
     */
    public class ChangeFloatingButtonStateCommand extends ViewCommand<ILibraryFloatingActionsMenuView> {
        public final boolean suppressAnimation;
        public final boolean isNewYearTimeNow;

        public ChangeFloatingButtonStateCommand(boolean suppressAnimation, boolean isNewYearTimeNow) {
            // The string is the command's tag, and the class argument selects the queue rule Moxy
            // applies to it, matching the method's annotation in the interface.
            super("changeFloatingButtonState", AddToEndSingleStrategy.class);
            this.suppressAnimation = suppressAnimation;
            this.isNewYearTimeNow = isNewYearTimeNow;
        }

        @Override
        public void apply(ILibraryFloatingActionsMenuView mvpView) {
            mvpView.changeFloatingButtonState(suppressAnimation, isNewYearTimeNow);
        }
    }

    public class HideCommonControlsCommand extends ViewCommand<ILibraryFloatingActionsMenuView> {
        public HideCommonControlsCommand() {
            super("hideCommonControls", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ILibraryFloatingActionsMenuView mvpView) {
            mvpView.hideCommonControls();
        }
    }

    /**
     * Replays the stored visibility flag. showFloatingButton and changeFloatingButtonState are
     * queued separately, so both are reapplied to a new view.
     */
    public class ShowFloatingButtonCommand extends ViewCommand<ILibraryFloatingActionsMenuView> {
        public final boolean show;

        public ShowFloatingButtonCommand(boolean show) {
            super("showFloatingButton", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(ILibraryFloatingActionsMenuView mvpView) {
            mvpView.showFloatingButton(show);
        }
    }

    public class ShowKeyboardCommand extends ViewCommand<ILibraryFloatingActionsMenuView> {
        public final boolean show;

        public ShowKeyboardCommand(boolean show) {
            super("showKeyboard", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(ILibraryFloatingActionsMenuView mvpView) {
            mvpView.showKeyboard(show);
        }
    }

    public class ShowNewShelfInputCommand extends ViewCommand<ILibraryFloatingActionsMenuView> {
        public final boolean show;

        public ShowNewShelfInputCommand(boolean show) {
            super("showNewShelfInput", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(ILibraryFloatingActionsMenuView mvpView) {
            mvpView.showNewShelfInput(show);
        }
    }

    public class ShowNewYearDecorationCommand extends ViewCommand<ILibraryFloatingActionsMenuView> {
        public ShowNewYearDecorationCommand() {
            super("showNewYearDecoration", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ILibraryFloatingActionsMenuView mvpView) {
            mvpView.showNewYearDecoration();
        }
    }

    public class ToggleExpandMenuVisibilityCommand extends ViewCommand<ILibraryFloatingActionsMenuView> {
        public ToggleExpandMenuVisibilityCommand() {
            // A toggle is applied once. It is kept only until a view receives it, so a recreated
            // view does not replay it over its restored state.
            super("toggleExpandMenuVisibility", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ILibraryFloatingActionsMenuView mvpView) {
            mvpView.toggleExpandMenuVisibility();
        }
    }

    public class UpdateActionBarTitleForStateCommand extends ViewCommand<ILibraryFloatingActionsMenuView> {
        /**
         * state is the only payload, so two calls with different states still collapse to the
         * newest command.
         */
        public final ActionMenuState state;

        public UpdateActionBarTitleForStateCommand(ActionMenuState state) {
            super("updateActionBarTitleForState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(ILibraryFloatingActionsMenuView mvpView) {
            mvpView.updateActionBarTitleForState(state);
        }
    }
}
