/*
 * Records each call made to the about-book screen view as a Moxy command and forwards it to every
 * attached view. Each interface method builds its command and hands it to
 * viewCommands.beforeApply. It returns early if no view is attached; otherwise it calls the same
 * method on each view in views and then calls afterApply. Commands built with
 * OneExecutionStateStrategy stay queued while no view is attached and are replayed once to the
 * next view that attaches. The two built with SkipStrategy are never queued, so a call made while
 * no view is attached is dropped.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.book.BookInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Implements the view interface itself, so the presenter calls these methods as if on a real view;
 * the inherited viewCommands queue and views set are the state every method below shares, and each
 * method pairs with one inner command class whose tag is the method name.
 */
public class IAboutBookScreenBookOpenView$$State extends MvpViewState<IAboutBookScreenBookOpenView> implements IAboutBookScreenBookOpenView {

    @Override
    public void changeReaderSplashScreenVisibility(boolean show) {
        ChangeReaderSplashScreenVisibilityCommand changeReaderSplashScreenVisibilityCommand
                = new ChangeReaderSplashScreenVisibilityCommand(show);
        // beforeApply must run before the no-view check so the strategy can queue the command even
        // when the call is not delivered now.
        viewCommands.beforeApply(changeReaderSplashScreenVisibilityCommand);

        // With no attached view the call ends here and afterApply is skipped, which is what leaves
        // a one-execution command queued for the next view that attaches.
        if (hasNotView()) return;

        // Live delivery calls each view directly; the command object is only used later, when the
        // view state replays it to a newly attached view.
        for(IAboutBookScreenBookOpenView view : views) {
            view.changeReaderSplashScreenVisibility(show);
        }

        // afterApply lets the one-execution strategy remove the command now that it was delivered,
        // so a view that reattaches is not shown it again.
        viewCommands.afterApply(changeReaderSplashScreenVisibilityCommand);
    }


    /**
     * Holds the requested flag so a replay sets the same splash visibility that was asked for
     * while no view was attached.
     */
    public class ChangeReaderSplashScreenVisibilityCommand extends ViewCommand<IAboutBookScreenBookOpenView> {
        public final boolean show;

        public ChangeReaderSplashScreenVisibilityCommand(boolean show) {
            super("changeReaderSplashScreenVisibility", OneExecutionStateStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.changeReaderSplashScreenVisibility(show);
        }
    }


    @Override
    public void showDialogForRestartApp(int titleTextResId, int messageTextResId) {
        ShowDialogForRestartAppCommand showDialogForRestartAppCommand = new ShowDialogForRestartAppCommand(titleTextResId, messageTextResId);
        viewCommands.beforeApply(showDialogForRestartAppCommand);

        if (hasNotView()) return;

        for(IAboutBookScreenBookOpenView view : views) {
            view.showDialogForRestartApp(titleTextResId, messageTextResId);
        }

        viewCommands.afterApply(showDialogForRestartAppCommand);
    }


    /**
     * Keeps both string resource ids so a restart dialog requested while detached opens on the
     * next attach with the same title and message.
     */
    public class ShowDialogForRestartAppCommand extends ViewCommand<IAboutBookScreenBookOpenView> {
        public final int titleTextResId, messageTextResId;

        public ShowDialogForRestartAppCommand(int titleTextResId, int messageTextResId) {
            super("showDialogForRestartApp", OneExecutionStateStrategy.class);
            this.titleTextResId = titleTextResId;
            this.messageTextResId = messageTextResId;
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.showDialogForRestartApp(titleTextResId, messageTextResId);
        }
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand closeScreenCommand = new CloseScreenCommand();
        viewCommands.beforeApply(closeScreenCommand);

        if (hasNotView()) return;

        for(IAboutBookScreenBookOpenView view : views) {
            view.closeScreen();
        }

        viewCommands.afterApply(closeScreenCommand);
    }


    /**
     * Carries no arguments, yet is queued like the others, so a close requested while no view is
     * attached still closes the next attached view once.
     */
    public class CloseScreenCommand extends ViewCommand<IAboutBookScreenBookOpenView> {

        public CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.closeScreen();
        }
    }

    @Override
    public void onOpeningBookFileNotExist(String bookFilePath) {
        OnOpeningBookFileNotExistCommand onOpeningBookFileNotExistCommand
                = new OnOpeningBookFileNotExistCommand(bookFilePath);
        viewCommands.beforeApply(onOpeningBookFileNotExistCommand);

        if (hasNotView()) return;

        for(IAboutBookScreenBookOpenView view : views) {
            view.onOpeningBookFileNotExist(bookFilePath);
        }

        viewCommands.afterApply(onOpeningBookFileNotExistCommand);
    }


    /**
     * Keeps the path of the missing book file so the view can report it when the command is
     * replayed.
     */
    public class OnOpeningBookFileNotExistCommand extends ViewCommand<IAboutBookScreenBookOpenView> {
        public final String bookFilePath;

        public OnOpeningBookFileNotExistCommand(String bookFilePath) {
            super("onOpeningBookFileNotExist", OneExecutionStateStrategy.class);
            this.bookFilePath = bookFilePath;
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.onOpeningBookFileNotExist(bookFilePath);
        }
    }


    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration) {
        ShowMessageCommand showMessageCommand
                = new ShowMessageCommand(msgResourceId, isShortDuration);
        viewCommands.beforeApply(showMessageCommand);

        if (hasNotView()) return;

        for(IAboutBookScreenBookOpenView view : views) {
            view.showMessage(msgResourceId, isShortDuration);
        }

        viewCommands.afterApply(showMessageCommand);
    }

    /**
     * Its tag showMessage is shared with ShowMessage1Command and ShowMessage2Command; the
     * one-execution strategy adds and removes each command object on its own, so the shared tag
     * does not merge queued messages.
     */
    public class ShowMessageCommand extends ViewCommand<IAboutBookScreenBookOpenView> {
        public final int msgResourceId;
        public final boolean isShortDuration;

        public ShowMessageCommand(int msgResourceId, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.showMessage(msgResourceId, isShortDuration);
        }
    }

    @Override
    public void showMessage(String message, boolean isShortDuration) {
        // The String overload needs its own class name, ShowMessage1Command, because inner classes
        // cannot be overloaded, but its tag stays showMessage.
        ShowMessage1Command showMessageCommand
                = new ShowMessage1Command(message, isShortDuration);
        viewCommands.beforeApply(showMessageCommand);

        if (hasNotView()) return;

        for(IAboutBookScreenBookOpenView view : views) {
            view.showMessage(message, isShortDuration);
        }

        viewCommands.afterApply(showMessageCommand);
    }

    public class ShowMessage1Command extends ViewCommand<IAboutBookScreenBookOpenView> {
        public final String message;
        public final boolean isShortDuration;

        public ShowMessage1Command(String message, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.showMessage(message, isShortDuration);
        }
    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration, Object... formatArgs) {
        ShowMessage2Command showMessageCommand
                = new ShowMessage2Command(msgResourceId, isShortDuration, formatArgs);
        viewCommands.beforeApply(showMessageCommand);

        if (hasNotView()) return;

        for (IAboutBookScreenBookOpenView view : views) {
            view.showMessage(msgResourceId, isShortDuration, formatArgs);
        }

        viewCommands.afterApply(showMessageCommand);
    }

    /**
     * Used by the overload that takes format arguments, so the view can format the resource string
     * with them.
     */
    public class ShowMessage2Command extends ViewCommand<IAboutBookScreenBookOpenView> {
        public final int msgResourceId;
        public final boolean isShortDuration;
        public final Object[] formatArgs;

        public ShowMessage2Command(int msgResourceId, boolean isShortDuration, Object[] formatArgs) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
            // Stores the caller's varargs array itself, so a replay passes that same array on and
            // any later change to its elements shows in the replayed message.
            this.formatArgs = formatArgs;
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.showMessage(msgResourceId, isShortDuration, formatArgs);
        }
    }

    @Override
    public void openReaderScreen(String fromScreenStatsTag) {
        OpenReaderScreenCommand openReaderScreenCommand = new OpenReaderScreenCommand(fromScreenStatsTag);
        viewCommands.beforeApply(openReaderScreenCommand);

        if (hasNotView()) return;

        for(IAboutBookScreenBookOpenView view : views) {
            view.openReaderScreen(fromScreenStatsTag);
        }

        viewCommands.afterApply(openReaderScreenCommand);
    }


    /**
     * Keeps the tag naming the screen the reader is opened from, passed unchanged to the view on
     * replay.
     */
    public class OpenReaderScreenCommand extends ViewCommand<IAboutBookScreenBookOpenView> {
        public final String fromScreenStatsTag;

        public OpenReaderScreenCommand(String fromScreenStatsTag) {
            super("openReaderScreen", OneExecutionStateStrategy.class);
            this.fromScreenStatsTag = fromScreenStatsTag;
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.openReaderScreen(fromScreenStatsTag);
        }
    }

    @Override
    public void onBookOpened() {
        OnBookOpenedCommand onBookOpenedCommand = new OnBookOpenedCommand();
        // With SkipStrategy, beforeApply queues nothing and afterApply removes nothing, so if no
        // view is attached the return below simply drops the call.
        viewCommands.beforeApply(onBookOpenedCommand);

        if (hasNotView()) return;

        for(IAboutBookScreenBookOpenView view : views) {
            view.onBookOpened();
        }

        viewCommands.afterApply(onBookOpenedCommand);
    }

    /**
     * SkipStrategy means it is never replayed: only views attached at the moment of the call learn
     * that the book opened.
     */
    public class OnBookOpenedCommand extends ViewCommand<IAboutBookScreenBookOpenView> {

        public OnBookOpenedCommand() {
            super("onBookOpened", SkipStrategy.class);
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.onBookOpened();
        }
    }

    @Override
    public void openBookInPdfApp(BookInfo book) {
        OpenBookInPdfAppCommand openBookInPdfAppCommand = new OpenBookInPdfAppCommand(book);
        viewCommands.beforeApply(openBookInPdfAppCommand);

        if (hasNotView()) return;

        for(IAboutBookScreenBookOpenView view : views) {
            view.openBookInPdfApp(book);
        }

        viewCommands.afterApply(openBookInPdfAppCommand);
    }

    /**
     * Also SkipStrategy, so a request to open the book in a PDF app made while no view is attached
     * is lost rather than repeated on the next attach.
     */
    public class OpenBookInPdfAppCommand extends ViewCommand<IAboutBookScreenBookOpenView> {
        public final BookInfo book;

        public OpenBookInPdfAppCommand(BookInfo book) {
            super("openBookInPdfApp", SkipStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.openBookInPdfApp(book);
        }
    }


    @Override
    public void showSendEngineErrorDialog(int errorCode, String msgException, String bookPath) {
        // Arguments are passed in the same order the command constructor stores them: error code,
        // exception message, then book path.
        ShowSendEngineErrorDialogCommand showSendEngineErrorDialogCommand
                = new ShowSendEngineErrorDialogCommand(errorCode, msgException,bookPath);
        viewCommands.beforeApply(showSendEngineErrorDialogCommand);

        if (hasNotView()) return;

        for(IAboutBookScreenBookOpenView view : views) {
            view.showSendEngineErrorDialog(errorCode, msgException, bookPath);
        }

        viewCommands.afterApply(showSendEngineErrorDialogCommand);
    }


    /**
     * Keeps the error code, exception message and book path together so the error dialog is
     * rebuilt with the same details when replayed.
     */
    public class ShowSendEngineErrorDialogCommand extends ViewCommand<IAboutBookScreenBookOpenView> {
        public final int errorCode;
        public final String msgException;
        public final String bookPath;

        public ShowSendEngineErrorDialogCommand(int errorCode, String msgException, String bookPath) {
            super("showSendEngineErrorDialog", OneExecutionStateStrategy.class);
            this.errorCode = errorCode;
            this.msgException = msgException;
            this.bookPath = bookPath;
        }

        @Override
        public void apply(IAboutBookScreenBookOpenView IAboutBookScreenBookOpenView) {
            IAboutBookScreenBookOpenView.showSendEngineErrorDialog(errorCode, msgException, bookPath);
        }
    }
}
