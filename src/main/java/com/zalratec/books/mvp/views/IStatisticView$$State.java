/*
 * Keeps calls made on a statistics screen so they reach every attached view now and can be
 * replayed to views that attach later. Each interface method wraps its arguments in a command,
 * passes it to viewCommands.beforeApply so the command's strategy can queue it, calls the same
 * method on each view in views, and then calls viewCommands.afterApply so the strategy can drop
 * what no longer needs replaying. The two statistic commands use AddToEndSingleStrategy, which
 * keeps only the newest command of each class. The four snack bar commands use
 * OneExecutionStateStrategy, which keeps a command only until it has run once.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.interactors.statistic.StatisticInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Implements the view interface itself, so a presenter calls it exactly as it would call a view;
 * the command queue viewCommands and the set of attached views both come from MvpViewState.
 */
public class IStatisticView$$State extends MvpViewState<IStatisticView> implements IStatisticView {

    @Override
    public void onOverallStatisticLoaded(StatisticInfo statisticInfo) {
        OnOverallStatisticLoadedCommand onOverallStatisticLoadedCommand = new OnOverallStatisticLoadedCommand(statisticInfo);
        // Queuing happens before the view check, so the call is kept even when no view is
        // attached; AddToEndSingleStrategy first removes any earlier overall-statistic command, so
        // a view that attaches later receives only the latest StatisticInfo.
        viewCommands.beforeApply(onOverallStatisticLoadedCommand);

        // With no attached view the method returns before afterApply, leaving the command queued
        // for replay when a view attaches.
        if (hasNotView()) return;

        for (IStatisticView view : views) {
            // Attached views are called directly with the original arguments, not through the
            // command's apply.
            view.onOverallStatisticLoaded(statisticInfo);
        }

        // afterApply lets the strategy react to the finished call; under AddToEndSingleStrategy
        // the command stays queued, so a recreated view still shows the statistics.
        viewCommands.afterApply(onOverallStatisticLoadedCommand);
    }

    @Override
    public void onTodayStatisticLoaded(StatisticInfo statisticInfo) {
        OnTodayStatisticLoadedCommand onTodayStatisticLoadedCommand = new OnTodayStatisticLoadedCommand(statisticInfo);
        // Kept apart from the overall statistic: replacement matches by command class, so the
        // queue can hold one overall and one today result at the same time.
        viewCommands.beforeApply(onTodayStatisticLoadedCommand);

        if (hasNotView()) return;

        for (IStatisticView view : views) {
            view.onTodayStatisticLoaded(statisticInfo);
        }

        viewCommands.afterApply(onTodayStatisticLoadedCommand);
    }

    @Override
    public void showSnackBarMessage(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        ShowSnackBarMessageCommand showSnackBarMessageCommand = new ShowSnackBarMessageCommand(msgResourceId, isShortDuration, type);
        viewCommands.beforeApply(showSnackBarMessageCommand);

        // A snack bar requested while no view is attached stays queued and is shown once, when the
        // next view attaches; with a view attached, afterApply removes it so it is not shown again
        // after the view is recreated.
        if (hasNotView()) return;

        for (IStatisticView view : views) {
            view.showSnackBarMessage(msgResourceId, isShortDuration, type);
        }

        viewCommands.afterApply(showSnackBarMessageCommand);
    }

    @Override
    public void showSnackBarQuantityMessage(int msgResourceId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
        // The command keeps the same formatArgs array the caller passed, so if the caller changes
        // its elements before a later replay, the replayed message uses the changed values.
        ShowSnackBarQuantityMessageCommand showSnackBarQuantityMessageCommand = new ShowSnackBarQuantityMessageCommand(msgResourceId, quantity, isShortDuration, type, formatArgs);
        viewCommands.beforeApply(showSnackBarQuantityMessageCommand);

        if (hasNotView()) return;

        for (IStatisticView view : views) {
            view.showSnackBarQuantityMessage(msgResourceId, quantity, isShortDuration, type, formatArgs);
        }

        viewCommands.afterApply(showSnackBarQuantityMessageCommand);
    }

    @Override
    public void showSnackBarMessage(String msg, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        // The numeric suffix only separates this String overload's command class from the
        // resource-id overloads; all three store the same tag.
        ShowSnackBarMessage1Command showSnackBarMessageCommand1 = new ShowSnackBarMessage1Command(msg, isShortDuration, type);
        viewCommands.beforeApply(showSnackBarMessageCommand1);

        if (hasNotView()) return;

        for (IStatisticView view : views) {
            view.showSnackBarMessage(msg, isShortDuration, type);
        }

        viewCommands.afterApply(showSnackBarMessageCommand1);
    }

    @Override
    public void showSnackBarMessage(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
        ShowSnackBarMessage2Command showSnackBarMessageCommand2 = new ShowSnackBarMessage2Command(msgResourceId, isShortDuration, type, formatArgs);
        viewCommands.beforeApply(showSnackBarMessageCommand2);

        if (hasNotView()) return;

        for (IStatisticView view : views) {
            view.showSnackBarMessage(msgResourceId, isShortDuration, type, formatArgs);
        }

        viewCommands.afterApply(showSnackBarMessageCommand2);
    }

    /**
     * Holds the arguments of one call so that apply can repeat it on any view, including one that
     * attaches after the original call.
     */
    public class OnOverallStatisticLoadedCommand extends ViewCommand<IStatisticView> {
        public final StatisticInfo statisticInfo;

        public OnOverallStatisticLoadedCommand(StatisticInfo statisticInfo) {
            // The first argument is the command's tag and the second picks the queueing rule that
            // beforeApply and afterApply follow.
            super("onOverallStatisticLoaded", AddToEndSingleStrategy.class);
            this.statisticInfo = statisticInfo;
        }

        @Override
        public void apply(IStatisticView mvpView) {
            mvpView.onOverallStatisticLoaded(statisticInfo);
        }
    }

    public class OnTodayStatisticLoadedCommand extends ViewCommand<IStatisticView> {
        public final StatisticInfo statisticInfo;

        public OnTodayStatisticLoadedCommand(StatisticInfo statisticInfo) {
            super("onTodayStatisticLoaded", AddToEndSingleStrategy.class);
            this.statisticInfo = statisticInfo;
        }

        @Override
        public void apply(IStatisticView mvpView) {
            mvpView.onTodayStatisticLoaded(statisticInfo);
        }
    }

    public class ShowSnackBarMessageCommand extends ViewCommand<IStatisticView> {
        public final int msgResourceId;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessageCommand(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
            // Queued until it has run on a view once, then dropped.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(IStatisticView mvpView) {
            mvpView.showSnackBarMessage(msgResourceId, isShortDuration, type);
        }
    }

    public class ShowSnackBarQuantityMessageCommand extends ViewCommand<IStatisticView> {
        /**
         * Named messageId here although it receives the msgResourceId argument; apply passes it
         * back in the same position.
         */
        public final int messageId;
        public final int quantity;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        public final Object[] formatArgs;

        public ShowSnackBarQuantityMessageCommand(int messageId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object[] formatArgs) {
            super("showSnackBarQuantityMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.quantity = quantity;
            this.isShortDuration = isShortDuration;
            this.type = type;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(IStatisticView mvpView) {
            mvpView.showSnackBarQuantityMessage(messageId, quantity, isShortDuration, type, formatArgs);
        }
    }

    public class ShowSnackBarMessage1Command extends ViewCommand<IStatisticView> {
        public final String message;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessage1Command(String message, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(IStatisticView mvpView) {
            mvpView.showSnackBarMessage(message, isShortDuration, type);
        }
    }

    public class ShowSnackBarMessage2Command extends ViewCommand<IStatisticView> {
        public final int messageId;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        public final Object[] formatArgs;

        public ShowSnackBarMessage2Command(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object[] formatArgs) {
            // Shares the tag showSnackBarMessage with the other two snack bar overloads, yet is a
            // separate class with its own fields.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.isShortDuration = isShortDuration;
            this.type = type;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(IStatisticView mvpView) {
            mvpView.showSnackBarMessage(messageId, isShortDuration, type, formatArgs);
        }
    }
}
