/*
 * Declares the calls a presenter can make on the main screen: moving to the reader and library
 * screens, import and sync feedback, popups, messages and snackbars, language changes, and
 * starting background work. Each @StateStrategyType annotation picks the Moxy strategy that the
 * matching IMainView$$State command uses. That strategy decides whether a call reaches a
 * later-attaching view once, as its latest value only, or not at all. It extends
 * IBookOpenSupportingView as well as MvpView, and the methods marked @Override re-declare
 * inherited ones.
 */
package com.zalratec.books.mvp.views;

import android.content.Intent;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@MainThread
public interface IMainView extends IBookOpenSupportingView, MvpView {

    /**
     * Overrides an inherited declaration so that its strategy here is one-execution.
     */
    @Override
    @StateStrategyType(OneExecutionStateStrategy.class)
    void openReaderScreen(@NonNull String fromScreenStatsTag);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showImportErrorMessage(int numberOfBooksAdded, int numberOfBooksNotAdded);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showDonatePopup();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showRateUsPopup();

    /**
     * Re-declared with the skip strategy, so the state class forwards it only to views attached at
     * call time.
     */
    @Override
    @StateStrategyType(SkipStrategy.class)
    void onBookOpened();

    @StateStrategyType(SkipStrategy.class)
    void showPromo(Intent intent);

    /**
     * Add-to-end-single here, as for refreshSelectedLanguage, changeSyncAdviceVisibility and
     * showLoadingProgress: only the newest call is kept for replay.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onFileImportStateChanged(@NonNull FileImportLayoutState newState);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void refreshSelectedLanguage(@NonNull Integer languagePosition);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onNewLanguageSelected();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void openLibraryScreen();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void processIntentRequest(@NonNull Intent intent, int requestCode);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void processUnsuccessfulCloudAuthorize(int resultCode);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onFileOpenedFromChromeDownloadNotification();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void startAppMigration();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void hideSearchTextInputView();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showSearchTextInputView();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showCustomToastMessage(@NonNull int messageResId, boolean isShortDuration);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showSyncResultMessage(int addedBookCount, int deletedBookCount, int addedShelfCount, int removedShelfCount);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void startProcessMissingBookFilesService();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void changeSyncAdviceVisibility(boolean isVisible);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onShowOpenAlreadyImportedBookDialog(@NonNull BookInfo bookInfoExisting);

    @Override
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showDialogForRestartApp(@StringRes int titleTextResId, @StringRes int messageTextResId);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void openImportUserDataScreenForFile(@NonNull String filePath);

    /**
     * The snackbar methods carry no strategy annotation here. The state class records all four
     * with the one-execution strategy.
     */
    void showSnackBarMessage(@StringRes int msgResourceId,
                             boolean isShortDuration,
                             @NonNull CommonSnackBarManager.SnackBarType snackBarType);

    void showSnackBarMessage(@NonNull String msg,
                             boolean isShortDuration,
                             @NonNull CommonSnackBarManager.SnackBarType snackBarType);

    void showSnackBarMessage(@NonNull int msgResourceId,
                             boolean isShortDuration,
                             @NonNull CommonSnackBarManager.SnackBarType snackBarType,
                             Object... formatArgs);

    void showSnackBarQuantityMessage(@NonNull final int messageResId,
                                     final int quantity,
                                     final boolean isShortDuration,
                                     @NonNull final CommonSnackBarManager.SnackBarType snackBarType,
                                     final Object... formatArgs);

    /**
     * All three showMessage overloads are one-execution, and each gets its own command class in
     * the state class.
     */
    @Override
    @MainThread
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showMessage(@NonNull int msgResourceId, boolean isShortDuration, Object... formatArgs);

    @Override
    @MainThread
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showMessage(@StringRes int msgResourceId, boolean isShortDuration);

    @Override
    @MainThread
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showMessage(@NonNull String msg, boolean isShortDuration);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void showLoadingProgress(int progress);
}
