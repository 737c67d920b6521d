/*
 * Declares what the donate popup presenter can ask of its view: render a DonatePopupDialogModel,
 * move to the full-screen donate screen, or show a message from a string resource, a formatted
 * resource or plain text. No method overrides the interface-level OneExecutionStateStrategy, so
 * each call is delivered once.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalratec.books.mvp.model.DonatePopupDialogModel;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface IDonatePopupDialogMvpView extends MvpView {

    void render(DonatePopupDialogModel model);

    void navigateToDonateFullscreen();

    @MainThread
    void showMessage(@StringRes int msgResourceId, boolean isShortDuration);

    @MainThread
    void showMessage(@NonNull int msgResourceId, boolean isShortDuration, Object... formatArgs);

    @MainThread
    void showMessage(@NonNull String message, boolean isShortDuration);
}
