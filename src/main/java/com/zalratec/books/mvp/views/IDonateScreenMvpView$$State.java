/*
 * Mirrors each call on the donate screen view as a command and forwards it to every attached view,
 * queuing it first through viewCommands.beforeApply and clearing it through
 * viewCommands.afterApply. Most commands use OneExecutionStateStrategy: a call is held only until
 * one delivery. PopulateProductsInfoCommand instead uses AddToEndSingleStrategy, which keeps the
 * latest product list queued even after delivery. Because of this, each view that attaches later
 * receives that list again.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.donate.Product;
import com.zalratec.books.gui.misc.UiThemeType;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IDonateScreenMvpView$$State extends MvpViewState<IDonateScreenMvpView> implements IDonateScreenMvpView {

    @Override
    public void onProductPurchased() {
        OnProductPurchasedCommand command = new OnProductPurchasedCommand();
        // Queued before the view check, so a purchase reported while no view is attached still
        // reaches the first view that attaches, exactly once.
        viewCommands.beforeApply(command);

        // Skipping afterApply here keeps the queued command for the next view.
        if (hasNotView()) {
            return;
        }

        for (IDonateScreenMvpView viewMvpView : views) {
            viewMvpView.onProductPurchased();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void populateProductsInfo(List<Product> allProductsWithPurchaseStatus) {
        // AddToEndSingleStrategy replaces any earlier populate command in the queue. For example,
        // populateProductsInfo(listA) followed by populateProductsInfo(listB) leaves only the
        // command for listB queued.
        PopulateProductsInfoCommand command = new PopulateProductsInfoCommand(allProductsWithPurchaseStatus);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IDonateScreenMvpView viewMvpView : views) {
            viewMvpView.populateProductsInfo(allProductsWithPurchaseStatus);
        }

        // For AddToEndSingleStrategy, afterApply leaves the command queued, so the list is
        // restored to any view that attaches after this call.
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration) {
        ShowMessageCommand command = new ShowMessageCommand(msgResourceId, isShortDuration);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IDonateScreenMvpView viewMvpView : views) {
            viewMvpView.showMessage(msgResourceId, isShortDuration);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNewYearDecor(UiThemeType uiThemeType) {
        // OneExecutionStateStrategy applies here, so the decor request is delivered once; a view
        // that attaches after that delivery does not receive it again.
        ShowNewYearDecorCommand command = new ShowNewYearDecorCommand(uiThemeType);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IDonateScreenMvpView viewMvpView : views) {
            viewMvpView.showNewYearDecor(uiThemeType);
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

        for (IDonateScreenMvpView viewMvpView : views) {
            viewMvpView.showMessage(message, isShortDuration);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration, Object... formatArgs) {
        ShowMessage2Command command = new ShowMessage2Command(msgResourceId, isShortDuration, formatArgs);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IDonateScreenMvpView viewMvpView : views) {
            viewMvpView.showMessage(msgResourceId, isShortDuration, formatArgs);
        }

        viewCommands.afterApply(command);
    }

    public class ShowMessage2Command extends ViewCommand<IDonateScreenMvpView> {
        public final int msgResourceId;
        public final boolean isShortDuration;
        /**
         * Same array reference as the caller passed in; it is not copied.
         */
        public final Object[] formatArgs;

        public ShowMessage2Command(int msgResourceId, boolean isShortDuration, Object[] formatArgs) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(IDonateScreenMvpView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration, formatArgs);
        }
    }

    public class ShowMessage1Command extends ViewCommand<IDonateScreenMvpView> {
        public final String message;
        public final boolean isShortDuration;

        public ShowMessage1Command(String message, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IDonateScreenMvpView mvpView) {
            mvpView.showMessage(message, isShortDuration);
        }
    }

    public class ShowMessageCommand extends ViewCommand<IDonateScreenMvpView> {
        public final int msgResourceId;
        public final boolean isShortDuration;

        public ShowMessageCommand(int msgResourceId, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IDonateScreenMvpView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration);
        }
    }

    public class ShowNewYearDecorCommand extends ViewCommand<IDonateScreenMvpView> {
        public final UiThemeType themeType;

        public ShowNewYearDecorCommand(UiThemeType themeType) {
            // Holds the theme type given to showNewYearDecor, which is replayed unchanged if the
            // command was queued.
            super("showNewYearDecor", OneExecutionStateStrategy.class);
            this.themeType = themeType;
        }

        @Override
        public void apply(IDonateScreenMvpView mvpView) {
            mvpView.showNewYearDecor(themeType);
        }
    }

    public class OnProductPurchasedCommand extends ViewCommand<IDonateScreenMvpView> {
        public OnProductPurchasedCommand() {
            super("onProductPurchased", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IDonateScreenMvpView mvpView) {
            mvpView.onProductPurchased();
        }
    }

    public class PopulateProductsInfoCommand extends ViewCommand<IDonateScreenMvpView> {
        /**
         * Holds the caller's list reference. Each replay to a newly attached view passes that same
         * list, as it stands at replay time.
         */
        public final List<Product> allProducts;

        public PopulateProductsInfoCommand(List<Product> allProducts) {
            // This is the only command here that is not removed after delivery, which is why it
            // can be replayed to every later view.
            super("populateProductsInfo", AddToEndSingleStrategy.class);
            this.allProducts = allProducts;
        }

        @Override
        public void apply(IDonateScreenMvpView mvpView) {
            mvpView.populateProductsInfo(allProducts);
        }
    }

}
