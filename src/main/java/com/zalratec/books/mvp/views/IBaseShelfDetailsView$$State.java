/*
 * Records every call on the shelf-details view as a command object and forwards it to each
 * attached view, so that a view attaching later can be brought up to date when Moxy replays the
 * queued commands. Each interface method follows the same path: it builds its command, lets
 * viewCommands.beforeApply place it in the queue by the command's strategy, calls the same method
 * on every view in views, then lets viewCommands.afterApply finish the strategy's bookkeeping.
 * Commands built with AddToEndSingleStrategy keep only the latest call of their kind as lasting
 * state. OneExecutionStateStrategy commands are dropped after one delivery. The inner command
 * classes hold each call's arguments and replay them through apply.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState;
import com.zalratec.books.interactors.ShelfStatistic;
import com.zalratec.books.mvp.model.ShelfDetailsScreenModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IBaseShelfDetailsView$$State extends MvpViewState<IBaseShelfDetailsView> implements IBaseShelfDetailsView {

    /**
     * Search cancellation is kept as lasting state, so a view that attaches later, such as one
     * recreated after a configuration change, receives cancelSearchMode again when the queue is
     * replayed.
     */
    @Override
    public void cancelSearchMode() {
        CancelSearchModeCommand cancelSearchModeCommand = new CancelSearchModeCommand();
        // beforeApply runs before the view check so the command enters the queue even when no view
        // is attached. Moving it below the check would lose the call for any view that attaches
        // afterwards.
        viewCommands.beforeApply(cancelSearchModeCommand);

        // hasNotView is true when no view is attached. Returning here also skips afterApply, which
        // keeps a one-execution command queued until a view attaches and consumes it.
        if (hasNotView()) {
            return;
        }

        // Each attached view gets the call in the order views yields them. Replay for views
        // attaching later goes through the command's apply instead of this loop.
        for (IBaseShelfDetailsView mView : views) {
            mView.cancelSearchMode();
        }

        // afterApply runs only after every attached view has received the call. For this
        // AddToEndSingle command the command stays queued as state; for one-execution commands
        // this is the step that takes them out of the queue.
        viewCommands.afterApply(cancelSearchModeCommand);
    }

    /**
     * Closing is one-execution. With a view attached, the command leaves the queue right after the
     * loop. With none attached, it waits and is delivered once to the next view that attaches, and
     * not to any later one.
     */
    @Override
    public void closeScreen() {
        CloseScreenCommand closeScreenCommand = new CloseScreenCommand();
        viewCommands.beforeApply(closeScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.closeScreen();
        }

        viewCommands.afterApply(closeScreenCommand);
    }

    /**
     * Kept as lasting state, so a view attaching later also has its preloader hidden on replay.
     */
    @Override
    public void hidePreloader() {
        HidePreloaderCommand hidePreloaderCommand = new HidePreloaderCommand();
        viewCommands.beforeApply(hidePreloaderCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.hidePreloader();
        }

        viewCommands.afterApply(hidePreloaderCommand);
    }

    /**
     * Lasting state. A repeated call replaces the earlier queued command instead of adding a
     * second one, so replay initialises the spinner only once.
     */
    @Override
    public void initSortSpinner() {
        InitSortSpinnerCommand initSortSpinnerCommand = new InitSortSpinnerCommand();
        viewCommands.beforeApply(initSortSpinnerCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.initSortSpinner();
        }

        viewCommands.afterApply(initSortSpinnerCommand);
    }

    /**
     * Only the newest download list survives in the queue, because each call replaces the earlier
     * command of this kind. Example: lists A and then B sent while no view is attached leave only
     * B, so a late view sees the latest progress, not every step.
     */
    @Override
    public void onBookDownloadsProgressUpdated(List<BookInfo> downloadingBooks) {
        OnBookDownloadsProgressUpdatedCommand onBookDownloadsProgressUpdatedCommand = new OnBookDownloadsProgressUpdatedCommand(downloadingBooks);
        viewCommands.beforeApply(onBookDownloadsProgressUpdatedCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.onBookDownloadsProgressUpdated(downloadingBooks);
        }

        viewCommands.afterApply(onBookDownloadsProgressUpdatedCommand);
    }

    /**
     * This kind keeps only its latest command. Updates for two different books in a row therefore
     * leave just the second book queued, and a view attaching afterwards replays only that one.
     */
    @Override
    public void onCloudBookFilePropertiesUpdated(BookInfo book) {
        OnCloudBookFilePropertiesUpdatedCommand onCloudBookFilePropertiesUpdatedCommand = new OnCloudBookFilePropertiesUpdatedCommand(book);
        viewCommands.beforeApply(onCloudBookFilePropertiesUpdatedCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.onCloudBookFilePropertiesUpdated(book);
        }

        viewCommands.afterApply(onCloudBookFilePropertiesUpdatedCommand);
    }

    /**
     * The finish result is one-execution, while onFileImportStateChanged below is lasting state. A
     * view attaching late therefore gets the last import state, plus a pending finish result once
     * if it has not yet been delivered.
     */
    @Override
    public void onFileImportFinishedWithResult(FileImportLayoutState finishState) {
        OnFileImportFinishedWithResultCommand onFileImportFinishedWithResultCommand = new OnFileImportFinishedWithResultCommand(finishState);
        viewCommands.beforeApply(onFileImportFinishedWithResultCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.onFileImportFinishedWithResult(finishState);
        }

        viewCommands.afterApply(onFileImportFinishedWithResultCommand);
    }

    /**
     * Replaces any earlier queued import state, so replay restores only the most recent
     * FileImportLayoutState.
     */
    @Override
    public void onFileImportStateChanged(FileImportLayoutState newState) {
        OnFileImportStateChangedCommand onFileImportStateChangedCommand = new OnFileImportStateChangedCommand(newState);
        viewCommands.beforeApply(onFileImportStateChangedCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.onFileImportStateChanged(newState);
        }

        viewCommands.afterApply(onFileImportStateChangedCommand);
    }

    /**
     * Each page is a one-execution command and is not merged with others. Two pages loaded while
     * no view is attached become two queued commands, delivered once each, in load order, to the
     * next attached view, and then removed.
     */
    @Override
    public void onNewPageLoaded(List<BookInfo> newBookPage, BookListSortMode sortBookListMode, boolean isFirstPage) {
        // The command keeps the list reference, sort mode and flag as passed, without copying the
        // list, so a replay hands over whatever the list contains at that moment.
        OnNewPageLoadedCommand onNewPageLoadedCommand = new OnNewPageLoadedCommand(newBookPage, sortBookListMode, isFirstPage);
        viewCommands.beforeApply(onNewPageLoadedCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.onNewPageLoaded(newBookPage, sortBookListMode, isFirstPage);
        }

        viewCommands.afterApply(onNewPageLoadedCommand);
    }

    @Override
    public void onShelfLoaded(ShelfRecord shelf) {
        OnShelfLoadedCommand onShelfLoadedCommand = new OnShelfLoadedCommand(shelf);
        viewCommands.beforeApply(onShelfLoadedCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.onShelfLoaded(shelf);
        }

        viewCommands.afterApply(onShelfLoadedCommand);
    }

    /**
     * Navigation is one-execution, so once delivered, a recreated view does not open the about
     * screen a second time.
     */
    @Override
    public void openAboutBookScreen(BookInfo book) {
        OpenAboutBookScreenCommand openAboutBookScreenCommand = new OpenAboutBookScreenCommand(book);
        viewCommands.beforeApply(openAboutBookScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.openAboutBookScreen(book);
        }

        viewCommands.afterApply(openAboutBookScreenCommand);
    }

    /**
     * One-execution like the other navigation calls: opened once, never replayed after delivery.
     */
    @Override
    public void openBook(BookInfo openBook) {
        OpenBookCommand openBookCommand = new OpenBookCommand(openBook);
        viewCommands.beforeApply(openBookCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.openBook(openBook);
        }

        viewCommands.afterApply(openBookCommand);
    }

    /**
     * render carries the main lasting screen state. The queue keeps only the latest RenderCommand,
     * so render(m1) followed by render(m2) while no view is attached makes a late view receive
     * only render(m2).
     */
    @Override
    public void render(ShelfDetailsScreenModel model) {
        RenderCommand renderCommand = new RenderCommand(model);
        viewCommands.beforeApply(renderCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.render(model);
        }

        viewCommands.afterApply(renderCommand);
    }

    /**
     * The latest visibility wins on replay. A call with true followed by one with false leaves
     * only the false command queued.
     */
    @Override
    public void setNothingFoundPanelVisibility(boolean visible) {
        SetNothingFoundPanelVisibilityCommand setNothingFoundPanelVisibilityCommand = new SetNothingFoundPanelVisibilityCommand(visible);
        viewCommands.beforeApply(setNothingFoundPanelVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.setNothingFoundPanelVisibility(visible);
        }

        viewCommands.afterApply(setNothingFoundPanelVisibilityCommand);
    }

    /**
     * Lasting state. The boolean is named visible but is passed on unchanged to
     * setTopBlockEnabled.
     */
    @Override
    public void setTopBlockEnabled(boolean visible) {
        SetTopBlockEnabledCommand setTopBlockEnabledCommand = new SetTopBlockEnabledCommand(visible);
        viewCommands.beforeApply(setTopBlockEnabledCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.setTopBlockEnabled(visible);
        }

        viewCommands.afterApply(setTopBlockEnabledCommand);
    }

    /**
     * A one-shot notice: shown once, then dropped from the queue.
     */
    @Override
    public void showBookHiddenSnackbar() {
        ShowBookHiddenSnackbarCommand showBookHiddenSnackbarCommand = new ShowBookHiddenSnackbarCommand();
        viewCommands.beforeApply(showBookHiddenSnackbarCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showBookHiddenSnackbar();
        }

        viewCommands.afterApply(showBookHiddenSnackbarCommand);
    }

    /**
     * Lasting state, so a view recreated mid-load still shows the indicator, and after a later
     * false call it shows none.
     */
    @Override
    public void showBookListProgressIndicator(boolean visible) {
        ShowBookListProgressIndicatorCommand showBookListProgressIndicatorCommand = new ShowBookListProgressIndicatorCommand(visible);
        viewCommands.beforeApply(showBookListProgressIndicatorCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showBookListProgressIndicator(visible);
        }

        viewCommands.afterApply(showBookListProgressIndicatorCommand);
    }

    /**
     * A toast requested while no view is attached waits and appears once on the next attached
     * view. Message text and duration flag are kept as given.
     */
    @Override
    public void showCustomToastMessage(String message, boolean isShortDuration) {
        ShowCustomToastMessageCommand showCustomToastMessageCommand = new ShowCustomToastMessageCommand(message, isShortDuration);
        viewCommands.beforeApply(showCustomToastMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showCustomToastMessage(message, isShortDuration);
        }

        viewCommands.afterApply(showCustomToastMessageCommand);
    }

    /**
     * The dialog request is delivered once. If no view is attached, it shows when one attaches,
     * but it is not shown again on later attaches.
     */
    @Override
    public void showDeleteShelfConfirmationDialog() {
        ShowDeleteShelfConfirmationDialogCommand showDeleteShelfConfirmationDialogCommand = new ShowDeleteShelfConfirmationDialogCommand();
        viewCommands.beforeApply(showDeleteShelfConfirmationDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showDeleteShelfConfirmationDialog();
        }

        viewCommands.afterApply(showDeleteShelfConfirmationDialogCommand);
    }

    /**
     * Unlike the other snackbars, this one is lasting state carrying a flag and a count. The last
     * call decides: show(true, 3) then show(false, 0) leaves only the hiding command for replay.
     */
    @Override
    public void showDeleteSnackBar(boolean show, int booksQuantity) {
        ShowDeleteSnackBarCommand showDeleteSnackBarCommand = new ShowDeleteSnackBarCommand(show, booksQuantity);
        viewCommands.beforeApply(showDeleteSnackBarCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showDeleteSnackBar(show, booksQuantity);
        }

        viewCommands.afterApply(showDeleteSnackBarCommand);
    }

    /**
     * One-execution, so the missing-books dialog is not reshown when the screen is recreated.
     */
    @Override
    public void showDialogForMissingBooks() {
        ShowDialogForMissingBooksCommand showDialogForMissingBooksCommand = new ShowDialogForMissingBooksCommand();
        viewCommands.beforeApply(showDialogForMissingBooksCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showDialogForMissingBooks();
        }

        viewCommands.afterApply(showDialogForMissingBooksCommand);
    }

    /**
     * Both counts are stored as passed. The pair is delivered once.
     */
    @Override
    public void showImportErrorMessage(int filesAddedCount, int filesNotAddedCount) {
        ShowImportErrorMessageCommand showImportErrorMessageCommand = new ShowImportErrorMessageCommand(filesAddedCount, filesNotAddedCount);
        viewCommands.beforeApply(showImportErrorMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showImportErrorMessage(filesAddedCount, filesNotAddedCount);
        }

        viewCommands.afterApply(showImportErrorMessageCommand);
    }

    /**
     * String overload of showMessage. Its int-resource counterpart further down uses
     * ShowMessage1Command.
     */
    @Override
    public void showMessage(String message) {
        ShowMessageCommand showMessageCommand = new ShowMessageCommand(message);
        viewCommands.beforeApply(showMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showMessage(message);
        }

        viewCommands.afterApply(showMessageCommand);
    }

    /**
     * Resource-id snackbar without format arguments. It maps to ShowSnackBarMessageCommand, the
     * unnumbered one of the three snackbar overloads.
     */
    @Override
    public void showSnackBarMessage(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        ShowSnackBarMessageCommand showSnackBarMessageCommand = new ShowSnackBarMessageCommand(msgResourceId, isShortDuration, type);
        viewCommands.beforeApply(showSnackBarMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showSnackBarMessage(msgResourceId, isShortDuration, type);
        }

        viewCommands.afterApply(showSnackBarMessageCommand);
    }

    /**
     * The varargs arrive as one Object[]. The command stores that same array and passes it back as
     * the varargs on replay.
     */
    @Override
    public void showSnackBarQuantityMessage(int messageId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
        ShowSnackBarQuantityMessageCommand showSnackBarQuantityMessageCommand = new ShowSnackBarQuantityMessageCommand(messageId, quantity, isShortDuration, type, formatArgs);
        viewCommands.beforeApply(showSnackBarQuantityMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showSnackBarQuantityMessage(messageId, quantity, isShortDuration, type, formatArgs);
        }

        viewCommands.afterApply(showSnackBarQuantityMessageCommand);
    }

    /**
     * Per-book updates are one-execution. Several updates made while no view is attached all reach
     * the next view in call order, rather than collapsing to the last one.
     */
    @Override
    public void updateBookAuthors(long bookId, List<String> newAuthors) {
        UpdateBookAuthorsCommand updateBookAuthorsCommand = new UpdateBookAuthorsCommand(bookId, newAuthors);
        viewCommands.beforeApply(updateBookAuthorsCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.updateBookAuthors(bookId, newAuthors);
        }

        viewCommands.afterApply(updateBookAuthorsCommand);
    }

    /**
     * One-execution, per book id. A late view receives each pending change once.
     */
    @Override
    public void updateBookExistState(long bookId, boolean isExist) {
        UpdateBookExistStateCommand updateBookExistStateCommand = new UpdateBookExistStateCommand(bookId, isExist);
        viewCommands.beforeApply(updateBookExistStateCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.updateBookExistState(bookId, isExist);
        }

        viewCommands.afterApply(updateBookExistStateCommand);
    }

    /**
     * One-execution, per book id. The title string is stored as given.
     */
    @Override
    public void updateBookTitle(long bookId, String newTitle) {
        UpdateBookTitleCommand updateBookTitleCommand = new UpdateBookTitleCommand(bookId, newTitle);
        viewCommands.beforeApply(updateBookTitleCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.updateBookTitle(bookId, newTitle);
        }

        viewCommands.afterApply(updateBookTitleCommand);
    }

    /**
     * Takes the same model type as render but is one-execution. Unlike render, it is not
     * re-applied to views that attach after it has been delivered.
     */
    @Override
    public void updateOverflowMenu(ShelfDetailsScreenModel model) {
        UpdateOverflowMenuCommand updateOverflowMenuCommand = new UpdateOverflowMenuCommand(model);
        viewCommands.beforeApply(updateOverflowMenuCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.updateOverflowMenu(model);
        }

        viewCommands.afterApply(updateOverflowMenuCommand);
    }

    /**
     * One-execution. The statistic object is stored by reference and passed on once.
     */
    @Override
    public void updateShelfProgress(ShelfStatistic shelfStatistic) {
        UpdateShelfProgressCommand updateShelfProgressCommand = new UpdateShelfProgressCommand(shelfStatistic);
        viewCommands.beforeApply(updateShelfProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.updateShelfProgress(shelfStatistic);
        }

        viewCommands.afterApply(updateShelfProgressCommand);
    }

    /**
     * Both id sets are captured together in one command, so the finished and unfinished changes
     * always reach a view in the same call.
     */
    @Override
    public void updateTargetBooksFinishFlag(Set<Long> booksIdsBecomesFinished, Set<Long> booksIdsBecomesUnfinished) {
        UpdateTargetBooksFinishFlagCommand updateTargetBooksFinishFlagCommand = new UpdateTargetBooksFinishFlagCommand(booksIdsBecomesFinished, booksIdsBecomesUnfinished);
        viewCommands.beforeApply(updateTargetBooksFinishFlagCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.updateTargetBooksFinishFlag(booksIdsBecomesFinished, booksIdsBecomesUnfinished);
        }

        viewCommands.afterApply(updateTargetBooksFinishFlagCommand);
    }

    /**
     * The map goes to views as one batch keyed by book id. It is delivered once and not kept as
     * state.
     */
    @Override
    public void updateTargetBooksReadPositions(Map<Long, Integer> newReadProgressArray) {
        UpdateTargetBooksReadPositionsCommand updateTargetBooksReadPositionsCommand = new UpdateTargetBooksReadPositionsCommand(newReadProgressArray);
        viewCommands.beforeApply(updateTargetBooksReadPositionsCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.updateTargetBooksReadPositions(newReadProgressArray);
        }

        viewCommands.afterApply(updateTargetBooksReadPositionsCommand);
    }

    /**
     * Lasting state. The latest hidden flag is what a recreated view shows.
     */
    @Override
    public void updateVisibilityButtonState(boolean hidden) {
        UpdateVisibilityButtonStateCommand updateVisibilityButtonStateCommand = new UpdateVisibilityButtonStateCommand(hidden);
        viewCommands.beforeApply(updateVisibilityButtonStateCommand);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.updateVisibilityButtonState(hidden);
        }

        viewCommands.afterApply(updateVisibilityButtonStateCommand);
    }

    /**
     * Overload of showMessage. ShowMessage1Command's numeric suffix separates it from
     * ShowMessageCommand, while both use the tag showMessage.
     */
    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration) {
        ShowMessage1Command showMessage1Command = new ShowMessage1Command(msgResourceId, isShortDuration);
        viewCommands.beforeApply(showMessage1Command);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showMessage(msgResourceId, isShortDuration);
        }

        viewCommands.afterApply(showMessage1Command);
    }

    /**
     * String overload of showSnackBarMessage. It maps to ShowSnackBarMessage1Command.
     */
    @Override
    public void showSnackBarMessage(String message, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        ShowSnackBarMessage1Command showSnackBarMessage1Command = new ShowSnackBarMessage1Command(message, isShortDuration, type);
        viewCommands.beforeApply(showSnackBarMessage1Command);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showSnackBarMessage(message, isShortDuration, type);
        }

        viewCommands.afterApply(showSnackBarMessage1Command);
    }

    /**
     * Resource-id overload with format arguments. It maps to ShowSnackBarMessage2Command and
     * stores the varargs array as it arrives.
     */
    @Override
    public void showSnackBarMessage(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... formatArgs) {
        ShowSnackBarMessage2Command showSnackBarMessage2Command = new ShowSnackBarMessage2Command(msgResourceId, isShortDuration, type, formatArgs);
        viewCommands.beforeApply(showSnackBarMessage2Command);

        if (hasNotView()) {
            return;
        }

        for (IBaseShelfDetailsView mView : views) {
            mView.showSnackBarMessage(msgResourceId, isShortDuration, type, formatArgs);
        }

        viewCommands.afterApply(showSnackBarMessage2Command);
    }

    /**
     * A command with no arguments: it only needs its tag and strategy to be replayed.
     */
    public class CancelSearchModeCommand extends ViewCommand<IBaseShelfDetailsView> {
        public CancelSearchModeCommand() {
            // The first super argument is the command's tag; the second is the strategy class that
            // beforeApply and afterApply consult. Changing the strategy here changes how replay
            // treats this call.
            super("cancelSearchMode", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.cancelSearchMode();
        }
    }

    public class CloseScreenCommand extends ViewCommand<IBaseShelfDetailsView> {
        public CloseScreenCommand() {
            // One-execution, matching the interface annotation for closeScreen.
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.closeScreen();
        }
    }

    public class HidePreloaderCommand extends ViewCommand<IBaseShelfDetailsView> {
        public HidePreloaderCommand() {
            super("hidePreloader", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.hidePreloader();
        }
    }

    public class InitSortSpinnerCommand extends ViewCommand<IBaseShelfDetailsView> {
        public InitSortSpinnerCommand() {
            super("initSortSpinner", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.initSortSpinner();
        }
    }

    public class OnBookDownloadsProgressUpdatedCommand extends ViewCommand<IBaseShelfDetailsView> {
        /**
         * The list reference replayed to late views. The command never changes it.
         */
        public final List<BookInfo> downloadingBooks;

        public OnBookDownloadsProgressUpdatedCommand(List<BookInfo> downloadingBooks) {
            // AddToEndSingle here is what lets a new progress list replace the previous one in the
            // queue.
            super("onBookDownloadsProgressUpdated", AddToEndSingleStrategy.class);
            this.downloadingBooks = downloadingBooks;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.onBookDownloadsProgressUpdated(downloadingBooks);
        }
    }

    public class OnCloudBookFilePropertiesUpdatedCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final BookInfo book;

        public OnCloudBookFilePropertiesUpdatedCommand(BookInfo book) {
            super("onCloudBookFilePropertiesUpdated", AddToEndSingleStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.onCloudBookFilePropertiesUpdated(book);
        }
    }

    public class OnFileImportFinishedWithResultCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final FileImportLayoutState finishState;

        public OnFileImportFinishedWithResultCommand(FileImportLayoutState finishState) {
            // One-execution, unlike OnFileImportStateChangedCommand below, which is kept as state.
            super("onFileImportFinishedWithResult", OneExecutionStateStrategy.class);
            this.finishState = finishState;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.onFileImportFinishedWithResult(finishState);
        }
    }

    public class OnFileImportStateChangedCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final FileImportLayoutState newState;

        public OnFileImportStateChangedCommand(FileImportLayoutState newState) {
            super("onFileImportStateChanged", AddToEndSingleStrategy.class);
            this.newState = newState;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.onFileImportStateChanged(newState);
        }
    }

    public class OnNewPageLoadedCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final List<BookInfo> newBookPage;
        /**
         * Holds the value the outer method receives as sortBookListMode.
         */
        public final BookListSortMode sortMode;
        public final boolean isFirstPage;

        public OnNewPageLoadedCommand(List<BookInfo> newBookPage, BookListSortMode sortMode, boolean isFirstPage) {
            // One-execution, so pages are never replayed a second time after their first delivery.
            super("onNewPageLoaded", OneExecutionStateStrategy.class);
            this.newBookPage = newBookPage;
            this.sortMode = sortMode;
            this.isFirstPage = isFirstPage;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.onNewPageLoaded(newBookPage, sortMode, isFirstPage);
        }
    }

    public class OnShelfLoadedCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final ShelfRecord shelf;

        /**
         * Accepts null, because the interface allows a null shelf.
         */
        public OnShelfLoadedCommand(ShelfRecord shelf) {
            super("onShelfLoaded", OneExecutionStateStrategy.class);
            this.shelf = shelf;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.onShelfLoaded(shelf);
        }
    }

    public class OpenAboutBookScreenCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final BookInfo book;

        public OpenAboutBookScreenCommand(BookInfo book) {
            super("openAboutBookScreen", OneExecutionStateStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.openAboutBookScreen(book);
        }
    }

    public class OpenBookCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final BookInfo openBook;

        public OpenBookCommand(BookInfo openBook) {
            super("openBook", OneExecutionStateStrategy.class);
            this.openBook = openBook;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.openBook(openBook);
        }
    }

    public class RenderCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final ShelfDetailsScreenModel model;

        public RenderCommand(ShelfDetailsScreenModel model) {
            // AddToEndSingle makes this the command that survives in the queue and restores the
            // screen on reattach.
            super("render", AddToEndSingleStrategy.class);
            this.model = model;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.render(model);
        }
    }

    public class SetNothingFoundPanelVisibilityCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final boolean visible;

        public SetNothingFoundPanelVisibilityCommand(boolean visible) {
            super("setNothingFoundPanelVisibility", AddToEndSingleStrategy.class);
            // Lasting state. Only the latest visibility command of this kind stays in the queue.
            this.visible = visible;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.setNothingFoundPanelVisibility(visible);
        }
    }

    public class SetTopBlockEnabledCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final boolean visible;

        public SetTopBlockEnabledCommand(boolean visible) {
            super("setTopBlockEnabled", AddToEndSingleStrategy.class);
            // Stores the outer method's visible flag, which setTopBlockEnabled receives unchanged.
            this.visible = visible;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.setTopBlockEnabled(visible);
        }
    }

    public class ShowBookHiddenSnackbarCommand extends ViewCommand<IBaseShelfDetailsView> {
        public ShowBookHiddenSnackbarCommand() {
            super("showBookHiddenSnackbar", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showBookHiddenSnackbar();
        }
    }

    public class ShowBookListProgressIndicatorCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final boolean visible;

        public ShowBookListProgressIndicatorCommand(boolean visible) {
            super("showBookListProgressIndicator", AddToEndSingleStrategy.class);
            // Lasting state, so the last requested indicator visibility is restored on replay.
            this.visible = visible;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showBookListProgressIndicator(visible);
        }
    }

    public class ShowCustomToastMessageCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final String message;
        public final boolean isShortDuration;

        public ShowCustomToastMessageCommand(String message, boolean isShortDuration) {
            super("showCustomToastMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showCustomToastMessage(message, isShortDuration);
        }
    }

    public class ShowDeleteShelfConfirmationDialogCommand extends ViewCommand<IBaseShelfDetailsView> {
        public ShowDeleteShelfConfirmationDialogCommand() {
            super("showDeleteShelfConfirmationDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showDeleteShelfConfirmationDialog();
        }
    }

    public class ShowDeleteSnackBarCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final boolean show;
        public final int booksQuantity;

        public ShowDeleteSnackBarCommand(boolean show, int booksQuantity) {
            // AddToEndSingle here, unlike the other snackbar commands in this class.
            super("showDeleteSnackBar", AddToEndSingleStrategy.class);
            this.show = show;
            // The count is stored as given and is replayed alongside the show flag.
            this.booksQuantity = booksQuantity;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showDeleteSnackBar(show, booksQuantity);
        }
    }

    public class ShowDialogForMissingBooksCommand extends ViewCommand<IBaseShelfDetailsView> {
        public ShowDialogForMissingBooksCommand() {
            super("showDialogForMissingBooks", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showDialogForMissingBooks();
        }
    }

    public class ShowImportErrorMessageCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final int filesAddedCount;
        public final int filesNotAddedCount;

        public ShowImportErrorMessageCommand(int filesAddedCount, int filesNotAddedCount) {
            // One-execution: the error message with both counts is shown once.
            super("showImportErrorMessage", OneExecutionStateStrategy.class);
            this.filesAddedCount = filesAddedCount;
            this.filesNotAddedCount = filesNotAddedCount;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showImportErrorMessage(filesAddedCount, filesNotAddedCount);
        }
    }

    public class ShowMessageCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final String message;

        public ShowMessageCommand(String message) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showMessage(message);
        }
    }

    public class ShowSnackBarMessageCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final int msgResourceId;
        public final boolean isShortDuration;
        /**
         * The snackbar type stored for replay, passed through unchanged.
         */
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessageCommand(int msgResourceId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showSnackBarMessage(msgResourceId, isShortDuration, type);
        }
    }

    public class ShowSnackBarQuantityMessageCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final int messageId;
        public final int quantity;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        /**
         * The same array that the caller's varargs produced, passed back as varargs in apply.
         */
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
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showSnackBarQuantityMessage(messageId, quantity, isShortDuration, type, formatArgs);
        }
    }

    public class UpdateBookAuthorsCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final long bookId;
        public final List<String> newAuthors;

        public UpdateBookAuthorsCommand(long bookId, List<String> newAuthors) {
            // One-execution, so each author update for a book is applied once per delivery.
            super("updateBookAuthors", OneExecutionStateStrategy.class);
            this.bookId = bookId;
            this.newAuthors = newAuthors;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.updateBookAuthors(bookId, newAuthors);
        }
    }

    public class UpdateBookExistStateCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final long bookId;
        public final boolean isExist;

        public UpdateBookExistStateCommand(long bookId, boolean isExist) {
            super("updateBookExistState", OneExecutionStateStrategy.class);
            this.bookId = bookId;
            this.isExist = isExist;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.updateBookExistState(bookId, isExist);
        }
    }

    public class UpdateBookTitleCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final long bookId;
        public final String newTitle;

        public UpdateBookTitleCommand(long bookId, String newTitle) {
            super("updateBookTitle", OneExecutionStateStrategy.class);
            this.bookId = bookId;
            this.newTitle = newTitle;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.updateBookTitle(bookId, newTitle);
        }
    }

    public class UpdateOverflowMenuCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final ShelfDetailsScreenModel model;

        public UpdateOverflowMenuCommand(ShelfDetailsScreenModel model) {
            // One-execution even though it carries the full screen model.
            super("updateOverflowMenu", OneExecutionStateStrategy.class);
            this.model = model;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.updateOverflowMenu(model);
        }
    }

    public class UpdateShelfProgressCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final ShelfStatistic shelfStatistic;

        public UpdateShelfProgressCommand(ShelfStatistic shelfStatistic) {
            super("updateShelfProgress", OneExecutionStateStrategy.class);
            this.shelfStatistic = shelfStatistic;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.updateShelfProgress(shelfStatistic);
        }
    }

    public class UpdateTargetBooksFinishFlagCommand extends ViewCommand<IBaseShelfDetailsView> {
        /**
         * Ids that become finished. The second set holds those that become unfinished.
         */
        public final Set<Long> booksIdsBecomesFinished;
        public final Set<Long> booksIdsBecomesUnfinished;

        public UpdateTargetBooksFinishFlagCommand(Set<Long> booksIdsBecomesFinished, Set<Long> booksIdsBecomesUnfinished) {
            super("updateTargetBooksFinishFlag", OneExecutionStateStrategy.class);
            this.booksIdsBecomesFinished = booksIdsBecomesFinished;
            this.booksIdsBecomesUnfinished = booksIdsBecomesUnfinished;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.updateTargetBooksFinishFlag(booksIdsBecomesFinished, booksIdsBecomesUnfinished);
        }
    }

    public class UpdateTargetBooksReadPositionsCommand extends ViewCommand<IBaseShelfDetailsView> {
        /**
         * Book id mapped to its new read position, delivered as one batch.
         */
        public final Map<Long, Integer> newReadProgressArray;

        public UpdateTargetBooksReadPositionsCommand(Map<Long, Integer> newReadProgressArray) {
            super("updateTargetBooksReadPositions", OneExecutionStateStrategy.class);
            this.newReadProgressArray = newReadProgressArray;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.updateTargetBooksReadPositions(newReadProgressArray);
        }
    }

    public class UpdateVisibilityButtonStateCommand extends ViewCommand<IBaseShelfDetailsView> {
        public final boolean hidden;

        public UpdateVisibilityButtonStateCommand(boolean hidden) {
            // AddToEndSingle keeps only the latest hidden flag as state.
            super("updateVisibilityButtonState", AddToEndSingleStrategy.class);
            this.hidden = hidden;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.updateVisibilityButtonState(hidden);
        }
    }

    public class ShowMessage1Command extends ViewCommand<IBaseShelfDetailsView> {
        public final int msgResourceId;
        public final boolean isShortDuration;

        public ShowMessage1Command(int msgResourceId, boolean isShortDuration) {
            // Shares the tag showMessage with ShowMessageCommand. Being one-execution, each is
            // still delivered and removed on its own.
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration);
        }
    }

    public class ShowSnackBarMessage1Command extends ViewCommand<IBaseShelfDetailsView> {
        public final String message;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;

        public ShowSnackBarMessage1Command(String message, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
            // One-execution: a string snackbar queued while no view is attached shows once on the
            // next view.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
            this.type = type;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showSnackBarMessage(message, isShortDuration, type);
        }
    }

    public class ShowSnackBarMessage2Command extends ViewCommand<IBaseShelfDetailsView> {
        /**
         * Holds the value that the outer overload receives as msgResourceId.
         */
        public final int messageId;
        public final boolean isShortDuration;
        public final CommonSnackBarManager.SnackBarType type;
        public final Object[] formatArgs;

        public ShowSnackBarMessage2Command(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object[] formatArgs) {
            // Shares the tag showSnackBarMessage with the other two snackbar commands. All three
            // are one-execution.
            super("showSnackBarMessage", OneExecutionStateStrategy.class);
            this.messageId = messageId;
            this.isShortDuration = isShortDuration;
            this.type = type;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(IBaseShelfDetailsView mvpView) {
            mvpView.showSnackBarMessage(messageId, isShortDuration, type, formatArgs);
        }
    }
}
