/*
 * Stands between a presenter and the IMainView instances attached to it. Each interface call is
 * wrapped in a command object, offered to the inherited viewCommands queue, forwarded to every
 * attached view, and then reported back to the queue. Each command's strategy class decides what
 * the queue keeps, so a view that attaches later can be brought up to date by replaying the kept
 * commands through their apply methods. The outer methods build the commands, and the nested
 * command classes hold the captured arguments and re-issue the call on one view.
 */
package com.zalratec.books.mvp.views;

import android.content.Intent;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Inherits from Moxy's MvpViewState the attached views collection, the viewCommands queue and
 * hasNotView(). Because it implements IMainView itself, whoever holds it calls view methods on it
 * directly and never touches a real view.
 */
public class IMainView$$State extends MvpViewState<com.zalratec.books.mvp.views.IMainView> implements com.zalratec.books.mvp.views.IMainView
{


    /**
     * Every overriding method below keeps one order: build a command from the arguments, pass it
     * to viewCommands.beforeApply, return early when no view is attached, forward the call to each
     * view, then call viewCommands.afterApply.
     */
    @Override
    public void changeReaderSplashScreenVisibility(boolean visible)
    {
        // The command captures the flag so the queue can re-issue the same call later through its
        // apply method.
        ChangeReaderSplashScreenVisibilityCommand changeReaderSplashScreenVisibilityCommand = new ChangeReaderSplashScreenVisibilityCommand(visible);
        // beforeApply runs before the view check so the command reaches the queue even with no
        // view attached. Under the one-execution strategy the command is appended and waits there.
        viewCommands.beforeApply(changeReaderSplashScreenVisibilityCommand);

        // Returning here skips afterApply, so a one-execution command stays queued and is
        // delivered once when a view attaches, instead of being lost.
        if(hasNotView()) return;

        // Each attached view gets the same argument. With two views attached, two calls are made,
        // both with the same visible value.
        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.changeReaderSplashScreenVisibility(visible);
        }

        // For the one-execution strategy afterApply removes the command from the queue, so a view
        // that attaches later does not get this splash change a second time.
        viewCommands.afterApply(changeReaderSplashScreenVisibilityCommand);
    }

    /**
     * Uses the add-to-end-single strategy. beforeApply drops any earlier command of the same class
     * before appending, so a call with true followed by one with false leaves only the false
     * command queued.
     */
    @Override
    public void changeSyncAdviceVisibility(boolean isVisible)
    {
        ChangeSyncAdviceVisibilityCommand changeSyncAdviceVisibilityCommand = new ChangeSyncAdviceVisibilityCommand(isVisible);
        viewCommands.beforeApply(changeSyncAdviceVisibilityCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.changeSyncAdviceVisibility(isVisible);
        }

        // afterApply makes no change for this strategy, so the latest visibility stays queued and
        // is replayed to each view that attaches afterwards.
        viewCommands.afterApply(changeSyncAdviceVisibilityCommand);
    }

    /**
     * One-execution like its show counterpart. A hide and a later show issued while no view is
     * attached are both queued, and both are replayed in that order when a view attaches.
     */
    @Override
    public void hideSearchTextInputView()
    {
        HideSearchTextInputViewCommand hideSearchTextInputViewCommand = new HideSearchTextInputViewCommand();
        viewCommands.beforeApply(hideSearchTextInputViewCommand);

        // With no view attached, the call ends here and the queued hide command waits for the next
        // attachment.
        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.hideSearchTextInputView();
        }

        viewCommands.afterApply(hideSearchTextInputViewCommand);
    }

    /**
     * Skip strategy: neither beforeApply nor afterApply alters the queue, so this notification
     * reaches only the views attached at the moment of the call.
     */
    @Override
    public void onBookOpened()
    {
        OnBookOpenedCommand onBookOpenedCommand = new OnBookOpenedCommand();
        viewCommands.beforeApply(onBookOpenedCommand);

        // With no view attached, a skip-strategy command is simply dropped and nothing is replayed
        // later.
        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.onBookOpened();
        }

        viewCommands.afterApply(onBookOpenedCommand);
    }

    /**
     * Add-to-end-single: a run of import states shrinks to the last one in the queue, so a view
     * attaching mid-import gets only the current state, not the history.
     */
    @Override
    public void onFileImportStateChanged(FileImportLayoutState newState)
    {
        OnFileImportStateChangedCommand onFileImportStateChangedCommand = new OnFileImportStateChangedCommand(newState);
        viewCommands.beforeApply(onFileImportStateChangedCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.onFileImportStateChanged(newState);
        }

        viewCommands.afterApply(onFileImportStateChangedCommand);
    }

    /**
     * One-execution: the notification is queued when no view is attached and removed after it has
     * been delivered once.
     */
    @Override
    public void onFileOpenedFromChromeDownloadNotification()
    {
        OnFileOpenedFromChromeDownloadNotificationCommand onFileOpenedFromChromeDownloadNotificationCommand = new OnFileOpenedFromChromeDownloadNotificationCommand();
        viewCommands.beforeApply(onFileOpenedFromChromeDownloadNotificationCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.onFileOpenedFromChromeDownloadNotification();
        }

        viewCommands.afterApply(onFileOpenedFromChromeDownloadNotificationCommand);
    }

    /**
     * Takes no arguments. It is queued and then removed after delivery, like the other
     * one-execution commands.
     */
    @Override
    public void onNewLanguageSelected()
    {
        OnNewLanguageSelectedCommand onNewLanguageSelectedCommand = new OnNewLanguageSelectedCommand();
        viewCommands.beforeApply(onNewLanguageSelectedCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.onNewLanguageSelected();
        }

        viewCommands.afterApply(onNewLanguageSelectedCommand);
    }

    /**
     * The path is stored unchanged in the command, so a delayed delivery shows the same path the
     * caller passed.
     */
    @Override
    public void onOpeningBookFileNotExist(String bookFilePath)
    {
        OnOpeningBookFileNotExistCommand onOpeningBookFileNotExistCommand = new OnOpeningBookFileNotExistCommand(bookFilePath);
        viewCommands.beforeApply(onOpeningBookFileNotExistCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.onOpeningBookFileNotExist(bookFilePath);
        }

        viewCommands.afterApply(onOpeningBookFileNotExistCommand);
    }

    /**
     * The BookInfo is held by reference in the command until delivery. The view therefore sees
     * that object as it is when the command is applied.
     */
    @Override
    public void onShowOpenAlreadyImportedBookDialog(BookInfo bookInfoExisting)
    {
        OnShowOpenAlreadyImportedBookDialogCommand onShowOpenAlreadyImportedBookDialogCommand = new OnShowOpenAlreadyImportedBookDialogCommand(bookInfoExisting);
        viewCommands.beforeApply(onShowOpenAlreadyImportedBookDialogCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.onShowOpenAlreadyImportedBookDialog(bookInfoExisting);
        }

        viewCommands.afterApply(onShowOpenAlreadyImportedBookDialogCommand);
    }

    /**
     * Skip strategy, like onBookOpened. If no view is attached at call time, the request to open
     * the book is discarded rather than replayed.
     */
    @Override
    public void openBookInPdfApp(BookInfo book)
    {
        OpenBookInPdfAppCommand openBookInPdfAppCommand = new OpenBookInPdfAppCommand(book);
        viewCommands.beforeApply(openBookInPdfAppCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.openBookInPdfApp(book);
        }

        viewCommands.afterApply(openBookInPdfAppCommand);
    }

    /**
     * One-execution: the file path waits in the queue until a view attaches, and the command is
     * removed after that single delivery.
     */
    @Override
    public void openImportUserDataScreenForFile(String filePath)
    {
        OpenImportUserDataScreenForFileCommand openImportUserDataScreenForFileCommand = new OpenImportUserDataScreenForFileCommand(filePath);
        viewCommands.beforeApply(openImportUserDataScreenForFileCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.openImportUserDataScreenForFile(filePath);
        }

        viewCommands.afterApply(openImportUserDataScreenForFileCommand);
    }

    /**
     * Takes no arguments. The queued copy is removed after its first delivery, so reattaching a
     * view does not navigate again.
     */
    @Override
    public void openLibraryScreen()
    {
        OpenLibraryScreenCommand openLibraryScreenCommand = new OpenLibraryScreenCommand();
        viewCommands.beforeApply(openLibraryScreenCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.openLibraryScreen();
        }

        viewCommands.afterApply(openLibraryScreenCommand);
    }

    /**
     * The tag string is kept in the command, so a delayed delivery passes the same value the
     * caller gave.
     */
    @Override
    public void openReaderScreen(String fromScreenStatsTag)
    {
        OpenReaderScreenCommand openReaderScreenCommand = new OpenReaderScreenCommand(fromScreenStatsTag);
        viewCommands.beforeApply(openReaderScreenCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.openReaderScreen(fromScreenStatsTag);
        }

        viewCommands.afterApply(openReaderScreenCommand);
    }

    /**
     * The Intent and requestCode are captured together. A delayed replay hands the same Intent
     * object back to the view.
     */
    @Override
    public void processIntentRequest(Intent intent, int requestCode)
    {
        ProcessIntentRequestCommand processIntentRequestCommand = new ProcessIntentRequestCommand(intent, requestCode);
        viewCommands.beforeApply(processIntentRequestCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.processIntentRequest(intent, requestCode);
        }

        viewCommands.afterApply(processIntentRequestCommand);
    }

    /**
     * resultCode is captured as a plain int, and delivery follows the one-execution rule.
     */
    @Override
    public void processUnsuccessfulCloudAuthorize(int resultCode)
    {
        ProcessUnsuccessfulCloudAuthorizeCommand processUnsuccessfulCloudAuthorizeCommand = new ProcessUnsuccessfulCloudAuthorizeCommand(resultCode);
        viewCommands.beforeApply(processUnsuccessfulCloudAuthorizeCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.processUnsuccessfulCloudAuthorize(resultCode);
        }

        viewCommands.afterApply(processUnsuccessfulCloudAuthorizeCommand);
    }

    /**
     * Add-to-end-single: only the most recent position stays queued. Calls with 2 and then 5 leave
     * just the command holding 5. The boxed Integer is passed through as given.
     */
    @Override
    public void refreshSelectedLanguage(Integer newlySelectedLanguagePosition)
    {
        RefreshSelectedLanguageCommand refreshSelectedLanguageCommand = new RefreshSelectedLanguageCommand(newlySelectedLanguagePosition);
        viewCommands.beforeApply(refreshSelectedLanguageCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.refreshSelectedLanguage(newlySelectedLanguagePosition);
        }

        viewCommands.afterApply(refreshSelectedLanguageCommand);
    }

    /**
     * The resource id and duration flag are captured for one delivery, now or when the next view
     * attaches.
     */
    @Override
    public void showCustomToastMessage(int messageResId, boolean isShortDuration)
    {
        ShowCustomToastMessageCommand showCustomToastMessageCommand = new ShowCustomToastMessageCommand(messageResId, isShortDuration);
        viewCommands.beforeApply(showCustomToastMessageCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showCustomToastMessage(messageResId, isShortDuration);
        }

        viewCommands.afterApply(showCustomToastMessageCommand);
    }

    /**
     * The two resource ids keep their order: the first becomes titleTextResId and the second
     * messageTextResId in the command.
     */
    @Override
    public void showDialogForRestartApp(int titleResId, int messageResId)
    {
        ShowDialogForRestartAppCommand showDialogForRestartAppCommand = new ShowDialogForRestartAppCommand(titleResId, messageResId);
        viewCommands.beforeApply(showDialogForRestartAppCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showDialogForRestartApp(titleResId, messageResId);
        }

        viewCommands.afterApply(showDialogForRestartAppCommand);
    }

    /**
     * The popup request is queued when no view is attached, so it still appears once the next view
     * attaches. The command is then removed.
     */
    @Override
    public void showDonatePopup()
    {
        ShowDonatePopupCommand showDonatePopupCommand = new ShowDonatePopupCommand();
        viewCommands.beforeApply(showDonatePopupCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showDonatePopup();
        }

        viewCommands.afterApply(showDonatePopupCommand);
    }

    /**
     * Both counts are captured. A call with 3 and 1 is replayed to a later view as exactly 3 added
     * and 1 not added.
     */
    @Override
    public void showImportErrorMessage(int numberOfBooksAdded, int numberOfBooksNotAdded)
    {
        ShowImportErrorMessageCommand showImportErrorMessageCommand = new ShowImportErrorMessageCommand(numberOfBooksAdded, numberOfBooksNotAdded);
        viewCommands.beforeApply(showImportErrorMessageCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showImportErrorMessage(numberOfBooksAdded, numberOfBooksNotAdded);
        }

        viewCommands.afterApply(showImportErrorMessageCommand);
    }

    /**
     * Add-to-end-single: reports of 10, 40 and 70 made while no view is attached leave only the 70
     * command, so a new view jumps straight to the latest progress.
     */
    @Override
    public void showLoadingProgress(int progress)
    {
        ShowLoadingProgressCommand showLoadingProgressCommand = new ShowLoadingProgressCommand(progress);
        viewCommands.beforeApply(showLoadingProgressCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showLoadingProgress(progress);
        }

        // afterApply keeps the command queued for this strategy, so the last progress value is
        // also shown to views that attach afterwards.
        viewCommands.afterApply(showLoadingProgressCommand);
    }

    /**
     * Resource-id variant of showMessage. Its command class is ShowMessageCommand, while the
     * String and format-argument overloads use ShowMessage1Command and ShowMessage2Command.
     */
    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration)
    {
        ShowMessageCommand showMessageCommand = new ShowMessageCommand(msgResourceId, isShortDuration);
        viewCommands.beforeApply(showMessageCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showMessage(msgResourceId, isShortDuration);
        }

        viewCommands.afterApply(showMessageCommand);
    }

    /**
     * Skip strategy: the Intent is delivered only to views attached at call time and is never kept
     * in the queue.
     */
    @Override
    public void showPromo(Intent intent)
    {
        ShowPromoCommand showPromoCommand = new ShowPromoCommand(intent);
        viewCommands.beforeApply(showPromoCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showPromo(intent);
        }

        viewCommands.afterApply(showPromoCommand);
    }

    /**
     * Same one-execution handling as showDonatePopup: it is held until a view exists and shown
     * once.
     */
    @Override
    public void showRateUsPopup()
    {
        ShowRateUsPopupCommand showRateUsPopupCommand = new ShowRateUsPopupCommand();
        viewCommands.beforeApply(showRateUsPopupCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showRateUsPopup();
        }

        viewCommands.afterApply(showRateUsPopupCommand);
    }

    /**
     * Mirrors hideSearchTextInputView. Neither command cancels the other in the queue, because
     * one-execution does not remove earlier commands on beforeApply.
     */
    @Override
    public void showSearchTextInputView()
    {
        ShowSearchTextInputViewCommand showSearchTextInputViewCommand = new ShowSearchTextInputViewCommand();
        viewCommands.beforeApply(showSearchTextInputViewCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showSearchTextInputView();
        }

        viewCommands.afterApply(showSearchTextInputViewCommand);
    }

    /**
     * All three values, including the exception message and the book path, are captured for a
     * possible later one-time delivery.
     */
    @Override
    public void showSendEngineErrorDialog(int errorCode, String msgException, String bookPath)
    {
        ShowSendEngineErrorDialogCommand showSendEngineErrorDialogCommand = new ShowSendEngineErrorDialogCommand(errorCode, msgException, bookPath);
        viewCommands.beforeApply(showSendEngineErrorDialogCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showSendEngineErrorDialog(errorCode, msgException, bookPath);
        }

        viewCommands.afterApply(showSendEngineErrorDialogCommand);
    }

    /**
     * Resource-id snackbar variant, recorded through ShowSnackBarMessageCommand with the
     * one-execution strategy.
     */
    @Override
    public void showSnackBarMessage(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType snackBarType)
    {
        ShowSnackBarMessageCommand showSnackBarMessageCommand = new ShowSnackBarMessageCommand(msgResourceId, isShortDuration, snackBarType);
        viewCommands.beforeApply(showSnackBarMessageCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showSnackBarMessage(msgResourceId, isShortDuration, snackBarType);
        }

        viewCommands.afterApply(showSnackBarMessageCommand);
    }

    /**
     * formatArgs is the varargs array as received. The command keeps that same array, so changes
     * the caller makes to it before a delayed replay change what the view receives.
     */
    @Override
    public void showSnackBarQuantityMessage(int messageResId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType snackBarType, Object... formatArgs)
    {
        ShowSnackBarQuantityMessageCommand showSnackBarQuantityMessageCommand = new ShowSnackBarQuantityMessageCommand(messageResId, quantity, isShortDuration, snackBarType, formatArgs);
        viewCommands.beforeApply(showSnackBarQuantityMessageCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showSnackBarQuantityMessage(messageResId, quantity, isShortDuration, snackBarType, formatArgs);
        }

        viewCommands.afterApply(showSnackBarQuantityMessageCommand);
    }

    /**
     * All four counts are captured in the order given. A call with 2, 0, 1, 0 is replayed as 2
     * added books, 0 deleted, 1 added shelf and 0 removed.
     */
    @Override
    public void showSyncResultMessage(int addedBookCount, int deletedBookCount, int addedShelfCount, int removedShelfCount)
    {
        ShowSyncResultMessageCommand showSyncResultMessageCommand = new ShowSyncResultMessageCommand(addedBookCount, deletedBookCount, addedShelfCount, removedShelfCount);
        viewCommands.beforeApply(showSyncResultMessageCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showSyncResultMessage(addedBookCount, deletedBookCount, addedShelfCount, removedShelfCount);
        }

        viewCommands.afterApply(showSyncResultMessageCommand);
    }

    /**
     * One-execution: if no view is attached, the start request waits in the queue and runs once
     * when a view attaches.
     */
    @Override
    public void startAppMigration()
    {
        StartAppMigrationCommand startAppMigrationCommand = new StartAppMigrationCommand();
        viewCommands.beforeApply(startAppMigrationCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.startAppMigration();
        }

        viewCommands.afterApply(startAppMigrationCommand);
    }

    /**
     * Same waiting behaviour as startAppMigration: the start request is not lost while the view is
     * detached.
     */
    @Override
    public void startProcessMissingBookFilesService()
    {
        StartProcessMissingBookFilesServiceCommand startProcessMissingBookFilesServiceCommand = new StartProcessMissingBookFilesServiceCommand();
        viewCommands.beforeApply(startProcessMissingBookFilesServiceCommand);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.startProcessMissingBookFilesService();
        }

        viewCommands.afterApply(startProcessMissingBookFilesServiceCommand);
    }

    /**
     * String overload of showMessage. It has its own command class, ShowMessage1Command, because
     * the captured field is a String rather than a resource id.
     */
    @Override
    public void showMessage(String msg, boolean isShortDuration)
    {
        ShowMessage1Command showMessage1Command = new ShowMessage1Command(msg, isShortDuration);
        viewCommands.beforeApply(showMessage1Command);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showMessage(msg, isShortDuration);
        }

        viewCommands.afterApply(showMessage1Command);
    }

    /**
     * String overload of showSnackBarMessage, wrapped in ShowSnackBarMessage1Command.
     */
    @Override
    public void showSnackBarMessage(String msg, boolean isShortDuration, CommonSnackBarManager.SnackBarType snackBarType)
    {
        ShowSnackBarMessage1Command showSnackBarMessage1Command = new ShowSnackBarMessage1Command(msg, isShortDuration, snackBarType);
        viewCommands.beforeApply(showSnackBarMessage1Command);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showSnackBarMessage(msg, isShortDuration, snackBarType);
        }

        viewCommands.afterApply(showSnackBarMessage1Command);
    }

    /**
     * Format-argument overload. When it is called with no trailing arguments, formatArgs is a
     * zero-length array rather than null, and that array is what the command keeps.
     */
    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration, Object... formatArgs)
    {
        ShowMessage2Command showMessage2Command = new ShowMessage2Command(msgResourceId, isShortDuration, formatArgs);
        viewCommands.beforeApply(showMessage2Command);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showMessage(msgResourceId, isShortDuration, formatArgs);
        }

        viewCommands.afterApply(showMessage2Command);
    }

    /**
     * Resource-id snackbar with format arguments, wrapped in ShowSnackBarMessage2Command.
     */
    @Override
    public void showSnackBarMessage(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType snackBarType, Object... formatArgs)
    {
        ShowSnackBarMessage2Command showSnackBarMessage2Command = new ShowSnackBarMessage2Command(msgResourceId, isShortDuration, snackBarType, formatArgs);
        viewCommands.beforeApply(showSnackBarMessage2Command);

        if(hasNotView()) return;

        for(com.zalratec.books.mvp.views.IMainView view : views)
        {
            view.showSnackBarMessage(msgResourceId, isShortDuration, snackBarType, formatArgs);
        }

        viewCommands.afterApply(showSnackBarMessage2Command);
    }

    /**
     * Holds every argument of showSnackBarQuantityMessage so the queue can repeat the call. All
     * fields are final, so a command never changes after construction.
     */
    public class ShowSnackBarQuantityMessageCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int messageId;
        public final int quantity;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        public final Object[] formatArgs;


        public ShowSnackBarQuantityMessageCommand(int messageId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object[] formatArgs)
        {
            // The first argument is the command's tag, naming the view method. The second is the
            // strategy class the queue consults when this command goes through beforeApply and
            // afterApply.
            super("showSnackBarQuantityMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.quantity = quantity;
            this.isShortDuration = isShortDuration;
            this.type = type;
            // Stores the array reference without copying it.
            this.formatArgs = formatArgs;
        }

        /**
         * apply re-issues the call on one view. The queue uses it when replaying to a view that
         * attaches later.
         */
        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showSnackBarQuantityMessage(messageId, quantity, isShortDuration, type, formatArgs);
        }
    }

    /**
     * Numbered 2 because showSnackBarMessage has three overloads. This one carries a resource id
     * plus format arguments.
     */
    public class ShowSnackBarMessage2Command extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int messageId;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        public final Object[] formatArgs;


        public ShowSnackBarMessage2Command(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object[] formatArgs)
        {
            // Shares the tag showSnackBarMessage with the other two snackbar command classes. Only
            // the class and the captured fields tell them apart.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.isShortDuration = isShortDuration;
            this.type = type;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showSnackBarMessage(messageId, isShortDuration, type, formatArgs);
        }
    }

    /**
     * String variant of the snackbar command, holding the literal text instead of a resource id.
     */
    public class ShowSnackBarMessage1Command extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final String message;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessage1Command(String message, boolean isShortDuration, CommonSnackBarManager.SnackBarType type)
        {
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showSnackBarMessage(message, isShortDuration, type);
        }
    }

    /**
     * Resource-id variant without format arguments. Its field is msgResourceId rather than the
     * messageId used in the numbered variants.
     */
    public class ShowSnackBarMessageCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int msgResourceId;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessageCommand(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type)
        {
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showSnackBarMessage(msgResourceId, isShortDuration, type);
        }
    }

    /**
     * showMessage with format arguments. It keeps the varargs array exactly as received.
     */
    public class ShowMessage2Command extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int msgResourceId;
        public final boolean isShortDuration;
        public final Object[] formatArgs;


        public ShowMessage2Command(int msgResourceId, boolean isShortDuration, Object[] formatArgs)
        {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showMessage(msgResourceId, isShortDuration, formatArgs);
        }
    }

    /**
     * Text variant of showMessage, carrying the literal string.
     */
    public class ShowMessage1Command extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final String message;
        public final boolean isShortDuration;

        public ShowMessage1Command(String message, boolean isShortDuration)
        {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showMessage(message, isShortDuration);
        }
    }

    /**
     * Resource-id variant of showMessage, with no format arguments.
     */
    public class ShowMessageCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int msgResourceId;
        public final boolean isShortDuration;

        public ShowMessageCommand(int msgResourceId, boolean isShortDuration)
        {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showMessage(msgResourceId, isShortDuration);
        }
    }

    /**
     * Carries the path for onOpeningBookFileNotExist so it can be shown once a view exists.
     */
    public class OnOpeningBookFileNotExistCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final String bookFilePath;

        public OnOpeningBookFileNotExistCommand(String bookFilePath)
        {
            super("onOpeningBookFileNotExist", OneExecutionStateStrategy.class);
            this.bookFilePath = bookFilePath;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.onOpeningBookFileNotExist(bookFilePath);
        }
    }

    /**
     * The field is named show, while the outer method's parameter is visible. Both hold the same
     * flag.
     */
    public class ChangeReaderSplashScreenVisibilityCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final boolean show;

        public ChangeReaderSplashScreenVisibilityCommand(boolean show)
        {
            super("changeReaderSplashScreenVisibility", OneExecutionStateStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.changeReaderSplashScreenVisibility(show);
        }
    }

    /**
     * Constructed with SkipStrategy, so the queue never stores it and replay never reaches its
     * apply method.
     */
    public class OpenBookInPdfAppCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final BookInfo book;

        public OpenBookInPdfAppCommand(BookInfo book)
        {
            super("openBookInPdfApp", SkipStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.openBookInPdfApp(book);
        }
    }

    /**
     * apply passes the three captured values back in constructor order.
     */
    public class ShowSendEngineErrorDialogCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int errorCode;
        public final String msgException;
        public final String bookPath;

        public ShowSendEngineErrorDialogCommand(int errorCode, String msgException, String bookPath)
        {
            super("showSendEngineErrorDialog", OneExecutionStateStrategy.class);
            this.errorCode = errorCode;
            this.msgException = msgException;
            this.bookPath = bookPath;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showSendEngineErrorDialog(errorCode, msgException, bookPath);
        }
    }

    /**
     * AddToEndSingleStrategy: each new instance replaces any queued instance of this class.
     */
    public class ChangeSyncAdviceVisibilityCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final boolean isVisible;

        public ChangeSyncAdviceVisibilityCommand(boolean isVisible)
        {
            super("changeSyncAdviceVisibility", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.changeSyncAdviceVisibility(isVisible);
        }
    }

    /**
     * Also add-to-end-single, so at most one import-state command sits in the queue at a time.
     */
    public class OnFileImportStateChangedCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final FileImportLayoutState newState;

        public OnFileImportStateChangedCommand(FileImportLayoutState newState)
        {
            super("onFileImportStateChanged", AddToEndSingleStrategy.class);
            this.newState = newState;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.onFileImportStateChanged(newState);
        }
    }

    /**
     * Field names match the interface parameters. The outer method's titleResId and messageResId
     * map into them in order.
     */
    public class ShowDialogForRestartAppCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int titleTextResId;
        public final int messageTextResId;

        public ShowDialogForRestartAppCommand(int titleTextResId, int messageTextResId)
        {
            super("showDialogForRestartApp", OneExecutionStateStrategy.class);
            this.titleTextResId = titleTextResId;
            this.messageTextResId = messageTextResId;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showDialogForRestartApp(titleTextResId, messageTextResId);
        }
    }

    /**
     * Holds the resource id and duration flag for one custom toast delivery.
     */
    public class ShowCustomToastMessageCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int messageId;
        public final boolean isShortDuration;

        public ShowCustomToastMessageCommand(int messageId, boolean isShortDuration)
        {
            super("showCustomToastMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showCustomToastMessage(messageId, isShortDuration);
        }
    }

    /**
     * The field names say Books where the outer parameters say Book. The values are copied across
     * in the same order.
     */
    public class ShowSyncResultMessageCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int addedBooksCount;
        public final int deletedBooksCount;
        public final int addedShelfCount;
        public final int removedShelfCount;

        public ShowSyncResultMessageCommand(int addedBooksCount, int deletedBooksCount, int addedShelfCount, int removedShelfCount)
        {
            super("showSyncResultMessage", OneExecutionStateStrategy.class);
            this.addedBooksCount = addedBooksCount;
            this.deletedBooksCount = deletedBooksCount;
            this.addedShelfCount = addedShelfCount;
            this.removedShelfCount = removedShelfCount;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showSyncResultMessage(addedBooksCount, deletedBooksCount, addedShelfCount, removedShelfCount);
        }
    }

    /**
     * Commands for methods without arguments hold no fields. The constructor only supplies the tag
     * and the strategy.
     */
    public class HideSearchTextInputViewCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public HideSearchTextInputViewCommand()
        {
            super("hideSearchTextInputView", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.hideSearchTextInputView();
        }
    }

    public class ShowSearchTextInputViewCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public ShowSearchTextInputViewCommand()
        {
            super("showSearchTextInputView", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showSearchTextInputView();
        }
    }

    public class OpenLibraryScreenCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public OpenLibraryScreenCommand()
        {
            super("openLibraryScreen", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.openLibraryScreen();
        }
    }

    public class OnFileOpenedFromChromeDownloadNotificationCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public OnFileOpenedFromChromeDownloadNotificationCommand()
        {
            super("onFileOpenedFromChromeDownloadNotification", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.onFileOpenedFromChromeDownloadNotification();
        }
    }

    /**
     * existingBook is the BookInfo that the outer method received as bookInfoExisting.
     */
    public class OnShowOpenAlreadyImportedBookDialogCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final BookInfo existingBook;

        public OnShowOpenAlreadyImportedBookDialogCommand(BookInfo existingBook)
        {
            super("onShowOpenAlreadyImportedBookDialog", OneExecutionStateStrategy.class);
            this.existingBook = existingBook;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.onShowOpenAlreadyImportedBookDialog(existingBook);
        }
    }

    /**
     * Keeps the tag string for openReaderScreen under the one-execution strategy.
     */
    public class OpenReaderScreenCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final String fromScreenStatsTag;

        public OpenReaderScreenCommand(String fromScreenStatsTag)
        {
            super("openReaderScreen", OneExecutionStateStrategy.class);
            this.fromScreenStatsTag = fromScreenStatsTag;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.openReaderScreen(fromScreenStatsTag);
        }
    }

    /**
     * Add-to-end-single: the queue holds at most one progress command, and it carries the latest
     * value.
     */
    public class ShowLoadingProgressCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int progress;

        public ShowLoadingProgressCommand(int progress)
        {
            super("showLoadingProgress", AddToEndSingleStrategy.class);
            this.progress = progress;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showLoadingProgress(progress);
        }
    }

    /**
     * Built even though the skip strategy keeps it out of the queue. The outer method forwards the
     * call directly rather than through apply.
     */
    public class ShowPromoCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final Intent intent;

        public ShowPromoCommand(Intent intent)
        {
            super("showPromo", SkipStrategy.class);
            this.intent = intent;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showPromo(intent);
        }
    }

    /**
     * One of three skip-strategy commands, alongside OpenBookInPdfAppCommand and ShowPromoCommand.
     */
    public class OnBookOpenedCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public OnBookOpenedCommand()
        {
            super("onBookOpened", SkipStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.onBookOpened();
        }
    }

    /**
     * The field names say files where the outer parameters say books. The values go across in
     * order, with the added count first.
     */
    public class ShowImportErrorMessageCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int filesAddedCount;
        public final int filesNotAddedCount;

        public ShowImportErrorMessageCommand(int filesAddedCount, int filesNotAddedCount)
        {
            super("showImportErrorMessage", OneExecutionStateStrategy.class);
            this.filesAddedCount = filesAddedCount;
            this.filesNotAddedCount = filesNotAddedCount;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showImportErrorMessage(filesAddedCount, filesNotAddedCount);
        }
    }

    public class OnNewLanguageSelectedCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public OnNewLanguageSelectedCommand()
        {
            super("onNewLanguageSelected", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.onNewLanguageSelected();
        }
    }

    public class StartAppMigrationCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public StartAppMigrationCommand()
        {
            super("startAppMigration", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.startAppMigration();
        }
    }

    /**
     * Carries the int result code for one delivery.
     */
    public class ProcessUnsuccessfulCloudAuthorizeCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final int resultCode;

        public ProcessUnsuccessfulCloudAuthorizeCommand(int resultCode)
        {
            super("processUnsuccessfulCloudAuthorize", OneExecutionStateStrategy.class);
            this.resultCode = resultCode;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.processUnsuccessfulCloudAuthorize(resultCode);
        }
    }

    public class StartProcessMissingBookFilesServiceCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public StartProcessMissingBookFilesServiceCommand()
        {
            super("startProcessMissingBookFilesService", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.startProcessMissingBookFilesService();
        }
    }

    /**
     * Holds the file path until its single delivery.
     */
    public class OpenImportUserDataScreenForFileCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final String filePath;

        public OpenImportUserDataScreenForFileCommand(String filePath)
        {
            super("openImportUserDataScreenForFile", OneExecutionStateStrategy.class);
            this.filePath = filePath;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.openImportUserDataScreenForFile(filePath);
        }
    }

    public class ShowDonatePopupCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public ShowDonatePopupCommand()
        {
            super("showDonatePopup", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showDonatePopup();
        }
    }

    public class ShowRateUsPopupCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {

        public ShowRateUsPopupCommand()
        {
            super("showRateUsPopup", OneExecutionStateStrategy.class);

        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.showRateUsPopup();
        }
    }

    /**
     * Intent and requestCode are replayed together, so a view never receives one without the
     * other.
     */
    public class ProcessIntentRequestCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final Intent intent;
        public final int requestCode;

        public ProcessIntentRequestCommand(Intent intent, int requestCode)
        {
            super("processIntentRequest", OneExecutionStateStrategy.class);
            this.intent = intent;
            this.requestCode = requestCode;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.processIntentRequest(intent, requestCode);
        }
    }

    /**
     * The Integer is kept as given, so a null passed in would reach the view unchanged.
     */
    public class RefreshSelectedLanguageCommand extends ViewCommand<com.zalratec.books.mvp.views.IMainView>
    {
        public final Integer languagePosition;

        public RefreshSelectedLanguageCommand(Integer languagePosition)
        {
            super("refreshSelectedLanguage", AddToEndSingleStrategy.class);
            this.languagePosition = languagePosition;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IMainView mvpView)
        {
            mvpView.refreshSelectedLanguage(languagePosition);
        }
    }
}
