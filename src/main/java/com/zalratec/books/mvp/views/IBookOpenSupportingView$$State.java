/*
 * Records each call made to the book-opening view as a command object and forwards it to every
 * attached view, so that calls made while no view is attached can be replayed later. Each
 * interface method builds its matching inner command and passes it to viewCommands.beforeApply,
 * where the command's strategy decides whether to queue it. It then returns early if no view is
 * attached, and otherwise calls the same method on each view in views. Last, it calls
 * viewCommands.afterApply so the strategy can drop what was just delivered. Commands with
 * OneExecutionStateStrategy stay queued only until one delivery; those with SkipStrategy are never
 * queued and are lost when no view is attached.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.book.BookInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * The presenter talks to this object as if it were the view; the views collection and the
 * viewCommands queue it uses come from MvpViewState.
 */
public class IBookOpenSupportingView$$State extends MvpViewState<IBookOpenSupportingView> implements IBookOpenSupportingView {

    @Override
    public void changeReaderSplashScreenVisibility(boolean isVisible) {
        ChangeReaderSplashScreenVisibilityCommand command = new ChangeReaderSplashScreenVisibilityCommand(isVisible);
        // beforeApply must run before the hasNotView check: OneExecutionStateStrategy queues the
        // command here, so a call made with no view attached is kept. For example,
        // changeReaderSplashScreenVisibility(true) with no view is queued, the method returns,
        // afterApply never runs, and the command stays queued until a view attaches.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, which is what leaves a queued command in place for the
        // next view that attaches.
        if (hasNotView()) {
            return;
        }

        for (IBookOpenSupportingView viewMvpView : views) {
            viewMvpView.changeReaderSplashScreenVisibility(isVisible);
        }

        // afterApply runs only after every attached view has been called, letting
        // OneExecutionStateStrategy remove this command so a view attaching later does not get the
        // same splash change again.
        viewCommands.afterApply(command);
    }

    @Override
    public void onBookOpened() {
        OnBookOpenedCommand command = new OnBookOpenedCommand();
        // OnBookOpenedCommand uses SkipStrategy, so beforeApply queues nothing; if no view is
        // attached, the early return below means the notification is lost and is never replayed.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IBookOpenSupportingView viewMvpView : views) {
            viewMvpView.onBookOpened();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onOpeningBookFileNotExist(String bookPath) {
        // The path is stored in the command under the field bookFilePath and reaches the view
        // unchanged, whether now or on replay.
        OnOpeningBookFileNotExistCommand command = new OnOpeningBookFileNotExistCommand(bookPath);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IBookOpenSupportingView viewMvpView : views) {
            viewMvpView.onOpeningBookFileNotExist(bookPath);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void openBookInPdfApp(BookInfo book) {
        // SkipStrategy applies here too, so a request made while no view is attached is dropped
        // and the external PDF app is not launched when a view attaches later.
        OpenBookInPdfAppCommand command = new OpenBookInPdfAppCommand(book);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IBookOpenSupportingView viewMvpView : views) {
            viewMvpView.openBookInPdfApp(book);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void openReaderScreen(String fromScreenStatsTag) {
        OpenReaderScreenCommand command = new OpenReaderScreenCommand(fromScreenStatsTag);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IBookOpenSupportingView viewMvpView : views) {
            viewMvpView.openReaderScreen(fromScreenStatsTag);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showDialogForRestartApp(int titleId, int messageId) {
        // The two resource ids are stored as titleTextResId and messageTextResId, so a queued
        // dialog request is replayed with the same ids.
        ShowDialogForRestartAppCommand command = new ShowDialogForRestartAppCommand(titleId, messageId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IBookOpenSupportingView viewMvpView : views) {
            viewMvpView.showDialogForRestartApp(titleId, messageId);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration) {
        // The three showMessage overloads map to three command classes, chosen by Java overload
        // resolution: showMessage(id, true) builds ShowMessageCommand, showMessage("text", true)
        // builds ShowMessage1Command, and showMessage(id, true, arg) builds ShowMessage2Command.
        ShowMessageCommand command = new ShowMessageCommand(msgResourceId, isShortDuration);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IBookOpenSupportingView viewMvpView : views) {
            viewMvpView.showMessage(msgResourceId, isShortDuration);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSendEngineErrorDialog(int errorCode, String msg, String bookAbsolutePath) {
        // msg may be null according to the interface; it is stored as msgException and passed on
        // as is, together with the error code and book path.
        ShowSendEngineErrorDialogCommand command = new ShowSendEngineErrorDialogCommand(errorCode, msg, bookAbsolutePath);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IBookOpenSupportingView viewMvpView : views) {
            viewMvpView.showSendEngineErrorDialog(errorCode, msg, bookAbsolutePath);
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

        for (IBookOpenSupportingView viewMvpView : views) {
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

        for (IBookOpenSupportingView viewMvpView : views) {
            viewMvpView.showMessage(msgResourceId, isShortDuration, formatArgs);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the formatArgs array itself rather than a copy. If the caller changes that array
     * before a queued command is replayed, the view receives the changed contents.
     */
    public class ShowMessage2Command extends ViewCommand<IBookOpenSupportingView> {
        public final int msgResourceId;
        public final boolean isShortDuration;
        public final Object[] formatArgs;

        public ShowMessage2Command(int msgResourceId, boolean isShortDuration, Object[] formatArgs) {
            // All three message command classes share the tag "showMessage".
            // OneExecutionStateStrategy removes each delivered command individually, so messages
            // queued while no view is attached are replayed one by one in call order.
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration, formatArgs);
        }
    }

    public class ShowMessage1Command extends ViewCommand<IBookOpenSupportingView> {
        public final String message;
        public final boolean isShortDuration;

        public ShowMessage1Command(String message, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.showMessage(message, isShortDuration);
        }
    }

    public class ShowMessageCommand extends ViewCommand<IBookOpenSupportingView> {
        public final int msgResourceId;
        public final boolean isShortDuration;

        public ShowMessageCommand(int msgResourceId, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration);
        }
    }

    public class OnOpeningBookFileNotExistCommand extends ViewCommand<IBookOpenSupportingView> {
        public final String bookFilePath;

        public OnOpeningBookFileNotExistCommand(String bookFilePath) {
            super("onOpeningBookFileNotExist", OneExecutionStateStrategy.class);
            this.bookFilePath = bookFilePath;
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.onOpeningBookFileNotExist(bookFilePath);
        }
    }

    public class ShowDialogForRestartAppCommand extends ViewCommand<IBookOpenSupportingView> {
        public final int titleTextResId;
        public final int messageTextResId;

        public ShowDialogForRestartAppCommand(int titleTextResId, int messageTextResId) {
            super("showDialogForRestartApp", OneExecutionStateStrategy.class);
            this.titleTextResId = titleTextResId;
            this.messageTextResId = messageTextResId;
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.showDialogForRestartApp(titleTextResId, messageTextResId);
        }
    }

    public class ShowSendEngineErrorDialogCommand extends ViewCommand<IBookOpenSupportingView> {
        /**
         * This holds the errorCode argument of showSendEngineErrorDialog.
         */
        public final int errorCode;
        /**
         * Holds the msg argument, which the interface allows to be null.
         */
        public final String msgException;
        public final String bookPath;

        public ShowSendEngineErrorDialogCommand(int errorCode, String msgException, String bookPath) {
            super("showSendEngineErrorDialog", OneExecutionStateStrategy.class);
            this.errorCode = errorCode;
            this.msgException = msgException;
            this.bookPath = bookPath;
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.showSendEngineErrorDialog(errorCode, msgException, bookPath);
        }
    }

    public class OpenReaderScreenCommand extends ViewCommand<IBookOpenSupportingView> {
        public final String fromScreenStatsTag;

        public OpenReaderScreenCommand(String fromScreenStatsTag) {
            super("openReaderScreen", OneExecutionStateStrategy.class);
            this.fromScreenStatsTag = fromScreenStatsTag;
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.openReaderScreen(fromScreenStatsTag);
        }
    }

    public class OpenBookInPdfAppCommand extends ViewCommand<IBookOpenSupportingView> {
        public final BookInfo book;

        public OpenBookInPdfAppCommand(BookInfo book) {
            // SkipStrategy matches the method annotation in the interface. A BookInfo passed while
            // no view is attached is not retained at all.
            super("openBookInPdfApp", SkipStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.openBookInPdfApp(book);
        }
    }

    public class OnBookOpenedCommand extends ViewCommand<IBookOpenSupportingView> {
        public OnBookOpenedCommand() {
            // Carries no data; the command exists only so the strategy and the view list can
            // handle the call in the same way as the others.
            super("onBookOpened", SkipStrategy.class);
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.onBookOpened();
        }
    }

    public class ChangeReaderSplashScreenVisibilityCommand extends ViewCommand<IBookOpenSupportingView> {
        /**
         * Holds the isVisible argument of changeReaderSplashScreenVisibility.
         */
        public final boolean show;

        public ChangeReaderSplashScreenVisibilityCommand(boolean show) {
            super("changeReaderSplashScreenVisibility", OneExecutionStateStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(IBookOpenSupportingView mvpView) {
            mvpView.changeReaderSplashScreenVisibility(show);
        }
    }

}
