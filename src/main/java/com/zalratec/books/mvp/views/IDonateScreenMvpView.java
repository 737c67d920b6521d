/*
 * Declares what the donate screen presenter can ask of its view: show messages, report a completed
 * purchase, fill in the product list with purchase status, and show seasonal decor for a theme.
 * The interface-level OneExecutionStateStrategy applies to every method except
 * populateProductsInfo. That method uses AddToEndSingleStrategy so that the latest product list is
 * kept.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalratec.books.data.donate.Product;
import com.zalratec.books.gui.misc.UiThemeType;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface IDonateScreenMvpView extends MvpView {

    @MainThread
    void showMessage(@StringRes int msgResourceId, boolean isShortDuration);

    @MainThread
    void showMessage(@NonNull int msgResourceId, boolean isShortDuration, Object... formatArgs);

    @MainThread
    void showMessage(@NonNull String message, boolean isShortDuration);


    @StateStrategyType(OneExecutionStateStrategy.class)
    void onProductPurchased();

    /**
     * Only the most recent list is kept in the queue, and it is re-sent to each view that
     * attaches.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void populateProductsInfo(@NonNull List<Product> allProductsWithPurchaseStatus);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showNewYearDecor(@NonNull UiThemeType uiThemeType);
}
