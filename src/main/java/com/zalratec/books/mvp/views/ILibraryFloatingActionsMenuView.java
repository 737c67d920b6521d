package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ILibraryFloatingActionsMenuView extends MvpView {
    /**
     * Allow to switch displayed actions for floating button.
     */
    enum ActionMenuState {
        STATE_HIDE,
        STATE_SHOW_MENU,
        STATE_SHOW_INPUT_NAME_SHELF
    }

    @StateStrategyType(AddToEndSingleStrategy.class)
    void changeFloatingButtonState(boolean suppressAnimation, boolean isNewYearTimeNow);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void hideCommonControls();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showFloatingButton(boolean show);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showKeyboard(boolean show);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showNewShelfInput(boolean show);

    /**
     * Takes no argument, so once queued it is replayed on every reattach until a command with the
     * same tag replaces it.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showNewYearDecoration();

    /**
     * Executed once and not replayed on reattach, since a replay would flip the menu relative to
     * the new view's starting state, not to a stored value.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void toggleExpandMenuVisibility();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void updateActionBarTitleForState(@NonNull ActionMenuState state);
}
