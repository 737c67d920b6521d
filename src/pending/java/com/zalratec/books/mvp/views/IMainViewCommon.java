package com.zalratec.books.mvp.views;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;

/**
 * Common interface for main views
 */
public interface IMainViewCommon extends IBookOpenSupportingView
{
    /**
     * One-shot event: delivered once and not replayed to a recreated view. Several methods below
     * redeclare parent methods only to attach the strategy annotations shown here. SkipStrategy
     * commands are dropped when no view is attached and are never replayed.
     */
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void onFileOpenedFromChromeDownloadNotification();

    /**
     * Only the latest layout state is kept and replayed, together with its isReloadRequired flag.
     * A recreated view therefore receives that flag's last value again.
     */
    @StateStrategyType(value= AddToEndSingleStrategy.class)
    void onFileImportStateChanged(@NonNull FileImportLayoutState layoutState,
                                  boolean isReloadRequired);

    /**
     * Shows promo screen
     */
    @SuppressWarnings("UnusedParameters")
    @StateStrategyType(value= SkipStrategy.class)
    void showPromo(Intent fileUriToOpenAfterClose);

    /**
     * Launch splash sequence
     */
    @SuppressWarnings("unused")
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void showSplashScreen();

    /**
     * Opens library screen
     */
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void openLibraryScreen();

    /**
     * Shows search view
     */
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void showSearchTextInputView();

    /**
     * Hides search view
     */
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void hideSearchTextInputView();

    /**
     * Updates loading progress
     */
    @StateStrategyType(value= AddToEndSingleStrategy.class)
    void showLoadingProgress(final int progressPercent);

    /**
     * Called when book was opened
     */
    @Override
    @StateStrategyType(value= SkipStrategy.class)
    void onBookOpened();

    /**
     * Starts reader
     */
    @Override
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void openReaderScreen(@NonNull final String bookFile);

    /**
     * Opens dialog with suggestion to open already imported book
     */
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void onShowOpenAlreadyImportedBookDialog(@NonNull final BookInfo existingBookInfo);

    /**
     * Shows dialog suggesting to restart the app
     * @param dialogTitleResId - title message
     * @param dialogMessageResId - message body below title
     */
    @SuppressWarnings("SameParameterValue")
    @Override
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void showDialogForRestartApp(@StringRes int dialogTitleResId,
                                 @StringRes int dialogMessageResId);

    /**
     * Shows sync result message
     */
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void showSyncResultMessage(int downloadedBooksCount, int uploadedBooksCount,
                               int removedBooksCount, int errorsCount);

    /**
     * Displays message by its string resource id
     */
    @SuppressWarnings("SameParameterValue")
    @Override
    @StateStrategyType(value= OneExecutionStateStrategy.class)
    void showMessage(@StringRes int messageResId, boolean isError);
}
