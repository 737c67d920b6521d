/*
 * Records each call made to the book-editing screen as a command in Moxy's view-state queue and
 * passes it on to every attached view. Each override builds its command, hands it to
 * viewCommands.beforeApply so the strategy can store it, calls the method on each view in views,
 * and then runs afterApply. Three methods keep their newest command so it can be replayed when a
 * view reattaches. closeScreen stays queued only until some view has executed it.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.book.BookInfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IEditBookDetailsMvpView$$State extends MvpViewState<IEditBookDetailsMvpView> implements IEditBookDetailsMvpView {
    @Override
    public void applyChanges(BookInfo bookInfo, boolean titleWasChanged) {
        // The arguments are captured in the command, so a view that attaches later is replayed
        // with these exact values.
        ApplyChangesCommand applyChangesCommand = new ApplyChangesCommand(bookInfo, titleWasChanged);
        // beforeApply runs before the view check, so the call is recorded even when no view is
        // attached. Under AddToEndSingleStrategy it replaces the earlier ApplyChangesCommand.
        viewCommands.beforeApply(applyChangesCommand);

        // With no attached view the method stops here and skips afterApply. The command stays
        // queued and is delivered when a view attaches.
        if (hasNotView()) {
            return;
        }

        for (IEditBookDetailsMvpView view : views) {
            view.applyChanges(bookInfo, titleWasChanged);
        }

        viewCommands.afterApply(applyChangesCommand);
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand closeScreenCommand = new CloseScreenCommand();
        viewCommands.beforeApply(closeScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (IEditBookDetailsMvpView view : views) {
            view.closeScreen();
        }

        // Under OneExecutionStateStrategy, afterApply removes the command, so a screen that was
        // already closed is not closed again when a view reattaches. If no view was attached, the
        // early return above keeps the command pending.
        viewCommands.afterApply(closeScreenCommand);
    }

    @Override
    public void fillBookDetailsFields(String title, String authors) {
        FillBookDetailsFieldsCommand fillBookDetailsFieldsCommand = new FillBookDetailsFieldsCommand(title, authors);
        viewCommands.beforeApply(fillBookDetailsFieldsCommand);

        if (hasNotView()) {
            return;
        }

        for (IEditBookDetailsMvpView view : views) {
            view.fillBookDetailsFields(title, authors);
        }

        viewCommands.afterApply(fillBookDetailsFieldsCommand);
    }

    @Override
    public void updateActionButtons(String title, String authors) {
        UpdateActionButtonsCommand updateActionButtonsCommand = new UpdateActionButtonsCommand(title, authors);
        viewCommands.beforeApply(updateActionButtonsCommand);

        if (hasNotView()) {
            return;
        }

        for (IEditBookDetailsMvpView view : views) {
            view.updateActionButtons(title, authors);
        }

        viewCommands.afterApply(updateActionButtonsCommand);
    }

    public class ApplyChangesCommand extends ViewCommand<IEditBookDetailsMvpView> {
        public final BookInfo bookInfo;
        public final boolean titleWasChanged;

        public ApplyChangesCommand(BookInfo bookInfo, boolean titleWasChanged) {
            super("applyChanges", AddToEndSingleStrategy.class);
            this.bookInfo = bookInfo;
            this.titleWasChanged = titleWasChanged;
        }

        @Override
        public void apply(IEditBookDetailsMvpView mvpView) {
            mvpView.applyChanges(bookInfo, titleWasChanged);
        }
    }

    public class CloseScreenCommand extends ViewCommand<IEditBookDetailsMvpView> {
        public CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IEditBookDetailsMvpView mvpView) {
            mvpView.closeScreen();
        }
    }

    public class FillBookDetailsFieldsCommand extends ViewCommand<IEditBookDetailsMvpView> {
        public final String title;
        public final String authors;

        public FillBookDetailsFieldsCommand(String title, String authors) {
            // Example: fillBookDetailsFields("A", "B") followed by fillBookDetailsFields("A", "C")
            // leaves only the ("A", "C") command in the queue, so a reattached view shows authors
            // C.
            super("fillBookDetailsFields", AddToEndSingleStrategy.class);
            this.title = title;
            this.authors = authors;
        }

        @Override
        public void apply(IEditBookDetailsMvpView mvpView) {
            mvpView.fillBookDetailsFields(title, authors);
        }
    }

    public class UpdateActionButtonsCommand extends ViewCommand<IEditBookDetailsMvpView> {
        public final String title;
        public final String authors;

        public UpdateActionButtonsCommand(String title, String authors) {
            super("updateActionButtons", AddToEndSingleStrategy.class);
            this.title = title;
            this.authors = authors;
        }

        @Override
        public void apply(IEditBookDetailsMvpView mvpView) {
            mvpView.updateActionButtons(title, authors);
        }
    }
}
