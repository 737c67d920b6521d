/*
 * Declares what a presenter can ask of a screen that opens books: show messages, toggle the reader
 * splash screen, open the reader or an external PDF app, and show error or restart dialogs. The
 * interface-level annotation makes OneExecutionStateStrategy the default for every method, so a
 * call made without a view is delivered once when a view attaches. onBookOpened and
 * openBookInPdfApp override this with SkipStrategy, so calls to them made without a view are
 * dropped.
 */
package com.zalratec.books.mvp.views;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zalratec.books.data.book.BookInfo;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface IBookOpenSupportingView extends MvpView {
    @MainThread
    void showMessage(@StringRes int msgResourceId, boolean isShortDuration);

    @MainThread
    void showMessage(@NonNull int msgResourceId, boolean isShortDuration, Object... formatArgs);

    @MainThread
    void showMessage(@NonNull String message, boolean isShortDuration);

    /**
     * msg may be null, while bookAbsolutePath must not be.
     */
    void showSendEngineErrorDialog(int errorCode, @Nullable String msg, @NonNull String bookAbsolutePath);

    void changeReaderSplashScreenVisibility(boolean isVisible);

    void openReaderScreen(@NonNull String fromScreenStatsTag);


    /**
     * The annotation repeats the interface default and does not change how this method is queued.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showDialogForRestartApp(@StringRes int titleId, @StringRes int messageId);

    @StateStrategyType(SkipStrategy.class)
    void onBookOpened();

    void onOpeningBookFileNotExist(@NonNull String bookPath);

    /**
     * Opens book in other PDF application
     * @param book информация о книге
     */
    @StateStrategyType(SkipStrategy.class)
    void openBookInPdfApp(final BookInfo book);
}
