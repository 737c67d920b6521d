/*
 * Queues and forwards commands for the shelf details screen. Each view method builds a command
 * holding its arguments and records it with the strategy named in that command's constructor. It
 * then forwards the call to every attached view, and only when at least one view received it does
 * it let the strategy trim the queue. initView is the lasting state, since its newest shelf is
 * replayed on each attach, while navigation, menus, messages and dialogs are one-shot.
 */
package com.zalratec.books.mvp.views;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.shelf.Shelf;

/**
 * View state of {@link IShelfDetailsMvpView}: keeps view commands and forwards them to attached views.
 */
public class IShelfDetailsMvpView$$State extends MvpViewState<IShelfDetailsMvpView> implements IShelfDetailsMvpView {

    /**
     * Keeps the shelf that was last shown; under AddToEndSingleStrategy a newer initView replaces
     * the queued one.
     */
    public class InitViewCommand extends ViewCommand<IShelfDetailsMvpView> {
        public final Shelf shelf;

        InitViewCommand(Shelf shelf) {
            super("initView", AddToEndSingleStrategy.class);
            this.shelf = shelf;
        }

        @Override
        public void apply(IShelfDetailsMvpView mvpView) {
            mvpView.initView(shelf);
        }
    }

    @Override
    public void initView(Shelf shelf) {
        InitViewCommand initViewCommand = new InitViewCommand(shelf);
        // Recording first means that a shelf set while the screen is detached is still applied
        // when the screen attaches.
        mViewCommands.beforeApply(initViewCommand);

        // The early return skips afterApply, leaving the command queued for the next attach.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IShelfDetailsMvpView view : mViews) {
            view.initView(shelf);
        }

        // For this strategy the command stays queued after delivery, so a later attach still
        // rebuilds the screen from the same shelf.
        mViewCommands.afterApply(initViewCommand);
    }

    /**
     * One-shot navigation. If openBook is called while no view is attached, the command waits; the
     * first attach opens the book and the command is then removed, so a second attach opens
     * nothing.
     */
    public class OpenBookCommand extends ViewCommand<IShelfDetailsMvpView> {
        public final BookInfo openBook;

        OpenBookCommand(BookInfo openBook) {
            super("openBook", OneExecutionStateStrategy.class);
            this.openBook = openBook;
        }

        @Override
        public void apply(IShelfDetailsMvpView mvpView) {
            mvpView.openBook(openBook);
        }
    }

    @Override
    public void openBook(BookInfo book) {
        OpenBookCommand openBookCommand = new OpenBookCommand(book);
        mViewCommands.beforeApply(openBookCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IShelfDetailsMvpView view : mViews) {
            view.openBook(book);
        }

        // Drops the delivered command so the book is not opened again on the next attach.
        mViewCommands.afterApply(openBookCommand);
    }

    /**
     * Closing is one-shot, so a screen that reattaches after handling it is not closed again by
     * replay.
     */
    public class CloseScreenCommand extends ViewCommand<IShelfDetailsMvpView> {
        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IShelfDetailsMvpView mvpView) {
            mvpView.closeScreen();
        }
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand closeScreenCommand = new CloseScreenCommand();
        mViewCommands.beforeApply(closeScreenCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IShelfDetailsMvpView view : mViews) {
            view.closeScreen();
        }

        mViewCommands.afterApply(closeScreenCommand);
    }

    /**
     * Keeps the clicked View, the book, its list position and a flag, so that a queued menu is
     * shown for the same row it was requested for.
     */
    public class ShowBookShelfContextMenuCommand extends ViewCommand<IShelfDetailsMvpView> {
        public final android.view.View clickedView;
        public final BookInfo book;
        public final int position;
        /**
         * Set from the isRecentlyOpenedShelf argument of showBookShelfContextMenu and passed back
         * in that parameter's place when the command is applied.
         */
        public final boolean hideEditBookDetailsOption;

        ShowBookShelfContextMenuCommand(android.view.View clickedView, BookInfo book, int position, boolean hideEditBookDetailsOption) {
            super("showBookShelfContextMenu", OneExecutionStateStrategy.class);
            this.clickedView = clickedView;
            this.book = book;
            this.position = position;
            this.hideEditBookDetailsOption = hideEditBookDetailsOption;
        }

        @Override
        public void apply(IShelfDetailsMvpView mvpView) {
            mvpView.showBookShelfContextMenu(clickedView, book, position, hideEditBookDetailsOption);
        }
    }

    @Override
    public void showBookShelfContextMenu(android.view.View bookInfoView,
                                         BookInfo bookInfo,
                                         int bookPosition,
                                         boolean isRecentlyOpenedShelf) {
        // The arguments go into the command in the same order they are passed on to the views, so
        // live delivery and replay call the view with identical values.
        ShowBookShelfContextMenuCommand showBookShelfContextMenuCommand = new ShowBookShelfContextMenuCommand(bookInfoView, bookInfo, bookPosition, isRecentlyOpenedShelf);
        mViewCommands.beforeApply(showBookShelfContextMenuCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IShelfDetailsMvpView view : mViews) {
            view.showBookShelfContextMenu(bookInfoView, bookInfo, bookPosition, isRecentlyOpenedShelf);
        }

        mViewCommands.afterApply(showBookShelfContextMenuCommand);
    }

    /**
     * Holds a message text and an optional dismiss-button label, delivered once.
     */
    public class ShowTextMessageCommand extends ViewCommand<IShelfDetailsMvpView> {
        public final String text;
        /**
         * May be null, as the view interface allows; it is stored and passed through unchanged.
         */
        public final String dismissButtonText;

        ShowTextMessageCommand(String text, String dismissButtonText) {
            super("showTextMessage", OneExecutionStateStrategy.class);
            this.text = text;
            this.dismissButtonText = dismissButtonText;
        }

        @Override
        public void apply(IShelfDetailsMvpView mvpView) {
            mvpView.showTextMessage(text, dismissButtonText);
        }
    }

    @Override
    public void showTextMessage(String text, String dismissButtonText) {
        ShowTextMessageCommand showTextMessageCommand = new ShowTextMessageCommand(text, dismissButtonText);
        mViewCommands.beforeApply(showTextMessageCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IShelfDetailsMvpView view : mViews) {
            view.showTextMessage(text, dismissButtonText);
        }

        mViewCommands.afterApply(showTextMessageCommand);
    }

    /**
     * No arguments; the confirmation is shown once and is not restored after a reattach.
     */
    public class ShowDeleteShelfConfirmationDialogCommand extends ViewCommand<IShelfDetailsMvpView> {
        ShowDeleteShelfConfirmationDialogCommand() {
            super("showDeleteShelfConfirmationDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IShelfDetailsMvpView mvpView) {
            mvpView.showDeleteShelfConfirmationDialog();
        }
    }

    @Override
    public void showDeleteShelfConfirmationDialog() {
        ShowDeleteShelfConfirmationDialogCommand showDeleteShelfConfirmationDialogCommand =
                new ShowDeleteShelfConfirmationDialogCommand();
        mViewCommands.beforeApply(showDeleteShelfConfirmationDialogCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IShelfDetailsMvpView view : mViews) {
            view.showDeleteShelfConfirmationDialog();
        }

        mViewCommands.afterApply(showDeleteShelfConfirmationDialogCommand);
    }

    /**
     * Keeps the book together with its position, so the confirmation still refers to the same row
     * when it is delivered late.
     */
    public class ShowDeleteBookConfirmationDialogCommand extends ViewCommand<IShelfDetailsMvpView> {
        public final BookInfo book;
        public final int position;

        ShowDeleteBookConfirmationDialogCommand(BookInfo book, int position) {
            super("showDeleteBookConfirmationDialog", OneExecutionStateStrategy.class);
            this.book = book;
            this.position = position;
        }

        @Override
        public void apply(IShelfDetailsMvpView mvpView) {
            mvpView.showDeleteBookConfirmationDialog(book, position);
        }
    }

    @Override
    public void showDeleteBookConfirmationDialog(BookInfo bookInfo, int bookPosition) {
        ShowDeleteBookConfirmationDialogCommand showDeleteBookConfirmationDialogCommand = new ShowDeleteBookConfirmationDialogCommand(bookInfo, bookPosition);
        mViewCommands.beforeApply(showDeleteBookConfirmationDialogCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IShelfDetailsMvpView view : mViews) {
            view.showDeleteBookConfirmationDialog(bookInfo, bookPosition);
        }

        mViewCommands.afterApply(showDeleteBookConfirmationDialogCommand);
    }

    /**
     * One-shot edit dialog for the given book; it is kept only until one delivery.
     */
    public class ShowEditBookDetailsDialogCommand extends ViewCommand<IShelfDetailsMvpView> {
        public final BookInfo book;

        ShowEditBookDetailsDialogCommand(BookInfo book) {
            super("showEditBookDetailsDialog", OneExecutionStateStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(IShelfDetailsMvpView mvpView) {
            mvpView.showEditBookDetailsDialog(book);
        }
    }

    @Override
    public void showEditBookDetailsDialog(BookInfo bookInfo) {
        ShowEditBookDetailsDialogCommand showEditBookDetailsDialogCommand = new ShowEditBookDetailsDialogCommand(bookInfo);
        mViewCommands.beforeApply(showEditBookDetailsDialogCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IShelfDetailsMvpView view : mViews) {
            view.showEditBookDetailsDialog(bookInfo);
        }

        // Removes the delivered dialog command so a later attach does not reopen the dialog.
        mViewCommands.afterApply(showEditBookDetailsDialogCommand);
    }
}
