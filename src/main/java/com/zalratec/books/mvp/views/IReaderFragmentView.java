/*
 * Declares the reader fragment's one-off UI actions: two quote dialogs, a message with or without
 * an explicit duration in milliseconds, and a seasonal animation. Each runs once and is held for a
 * view that attaches late.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.NonNull;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface IReaderFragmentView extends MvpView {

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showAddCommentForQuoteDialog();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showDeleteQuoteConfirmationDialog();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showMessage(@NonNull String messageText, boolean isError);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showMessage(@NonNull String messageText, boolean isError, int durationMilliseconds);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showNewYearAnimation();
}
