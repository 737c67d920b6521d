/*
 * Records each call on the about-book view as a Moxy command and forwards it to every attached
 * view, so a view that attaches later can be brought up to date by replaying the queue. Each
 * interface method follows the same order: build a command holding its arguments, hand it to
 * viewCommands.beforeApply, stop if no view is attached, call the same method on each attached
 * view, then call viewCommands.afterApply. The nested command classes keep the arguments and
 * replay them through apply. The tag and strategy class given to their super constructor decide
 * how long a command stays queued: one-execution commands are dropped once delivered, while
 * add-to-end-single commands replace any earlier queued command with the same tag and stay to be
 * replayed.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookInfoWithUserData;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;
import com.zalratec.books.gui.fragments.BookLocalFileStatus;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * views (the attached views) and viewCommands (the replay queue) are inherited from MvpViewState
 * and shared by every method below.
 */
public class IAboutBookView$$State extends MvpViewState<IAboutBookView> implements IAboutBookView {

    @Override
    public void initFullScreen(boolean isFullScreenMode) {
        InitFullScreenCommand command = new InitFullScreenCommand(isFullScreenMode);
        // Queuing happens before the view check so that a call made while no view is attached is
        // not lost.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so a one-execution command like this stays queued and
        // is delivered once when a view attaches.
        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.initFullScreen(isFullScreenMode);
        }

        // For the one-execution strategy this removes the delivered command, so it is not replayed
        // on the next attach.
        viewCommands.afterApply(command);
    }

    @Override
    public void copyTextToClipboard(String text) {
        // The text stays in the queued command until a view receives it.
        CopyTextToClipboardCommand command = new CopyTextToClipboardCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.copyTextToClipboard(text);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void openEditBookInfoScreen(BookInfo bookInfo) {
        // One-execution: the edit screen is opened by one view once, not again on re-attach.
        OpenEditBookInfoScreenCommand command = new OpenEditBookInfoScreenCommand(bookInfo);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.openEditBookInfoScreen(bookInfo);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void openBook(BookInfoWithUserData book, String fromScreenStatsTag) {
        // fromScreenStatsTag travels unchanged with the book to each view and to any replay.
        OpenBookCommand command = new OpenBookCommand(book, fromScreenStatsTag);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.openBook(book, fromScreenStatsTag);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void closeFullscreenImage() {
        CloseFullscreenImageCommand command = new CloseFullscreenImageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.closeFullscreenImage();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void openFullscreenImage() {
        // Opening and closing the fullscreen image are separate one-execution commands, so both
        // are replayed in the order they were called if no view was attached.
        OpenFullscreenImageCommand command = new OpenFullscreenImageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.openFullscreenImage();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.closeScreen();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setOpenFullscreenCoverButtonVisibility(boolean isVisible) {
        // Add-to-end-single: only the latest visibility is kept. Calling true and then false with
        // no view attached leaves just the false command, which a re-attached view receives.
        SetOpenFullscreenCoverButtonVisibilityCommand command = new SetOpenFullscreenCoverButtonVisibilityCommand(isVisible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.setOpenFullscreenCoverButtonVisibility(isVisible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setBookCoverImageByResourceId(int drawableId) {
        // Each of the three cover setters has its own tag, so one call of each can stay queued at
        // once and they are replayed in the order they were last called. For example, after a
        // resource id call followed by a URL call, the URL call is applied last.
        SetBookCoverImageByResourceIdCommand command = new SetBookCoverImageByResourceIdCommand(drawableId);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.setBookCoverImageByResourceId(drawableId);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setBookCoverImageFromUrl(String imageUrl) {
        // A second URL call replaces the first in the queue, so a view that attaches later sees
        // only the newest URL.
        SetBookCoverImageFromUrlCommand command = new SetBookCoverImageFromUrlCommand(imageUrl);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.setBookCoverImageFromUrl(imageUrl);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setBookCoverImageFromFile(String filePath) {
        SetBookCoverImageFromFileCommand command = new SetBookCoverImageFromFileCommand(filePath);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.setBookCoverImageFromFile(filePath);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setBookDetails(String title,
                               String authors,
                               String bookFilePath,
                               String fileSizeText,
                               Integer readProgressInPercent,
                               int bookmarksCount,
                               int quotesCount,
                               boolean isBookFinished) {
        // All eight values are stored as one command, so a replay restores the full detail set at
        // once; readProgressInPercent is boxed and may be passed as null unchanged.
        SetBookDetailsCommand command = new SetBookDetailsCommand(title,
                authors,
                bookFilePath,
                fileSizeText,
                readProgressInPercent,
                bookmarksCount,
                quotesCount,
                isBookFinished);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.setBookDetails(title,
                    authors,
                    bookFilePath,
                    fileSizeText,
                    readProgressInPercent,
                    bookmarksCount,
                    quotesCount,
                    isBookFinished);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSelectShelvesDialogForSingleBook(BookInfo book, boolean autoSelectIfSingleShelf, ICallbackResultListener<Boolean> addedBookOnShelfListener) {
        // The result listener is held by the queued command until a view runs the dialog, which
        // keeps the listener reachable until then.
        ShowSelectShelvesDialogForSingleBookCommand command = new ShowSelectShelvesDialogForSingleBookCommand(book, autoSelectIfSingleShelf, addedBookOnShelfListener);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.showSelectShelvesDialogForSingleBook(book, autoSelectIfSingleShelf, addedBookOnShelfListener);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void updateBookCloudFileStatus(BookLocalFileStatus bookLocalFileStatus, BookCloudFileStatus bookCloudFileStatus, Boolean needToPlayAnimation, Double downloadProgress) {
        // Only the newest status is kept. With download progress 0.3 and then 0.7 reported and no
        // view attached, only the 0.7 call is replayed.
        UpdateBookCloudFileStatusCommand command = new UpdateBookCloudFileStatusCommand(bookLocalFileStatus, bookCloudFileStatus, needToPlayAnimation, downloadProgress);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.updateBookCloudFileStatus(bookLocalFileStatus, bookCloudFileStatus, needToPlayAnimation, downloadProgress);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onCloudBookFilePropertiesUpdated(BookInfo book) {
        OnCloudBookFilePropertiesUpdatedCommand command = new OnCloudBookFilePropertiesUpdatedCommand(book);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.onCloudBookFilePropertiesUpdated(book);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onBookDownloadsProgressUpdated(List<BookInfo> downloadingBooks) {
        // The command keeps the caller's list reference, so changes made to that list after this
        // call show up when the command is replayed.
        OnBookDownloadsProgressUpdatedCommand command = new OnBookDownloadsProgressUpdatedCommand(downloadingBooks);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.onBookDownloadsProgressUpdated(downloadingBooks);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void updateBookLocalFileStatus(BookLocalFileStatus bookLocalFileStatus) {
        // Its tag differs from the cloud status command, so the latest local-only status and the
        // latest combined status are both kept and replayed.
        UpdateBookLocalFileStatusCommand command = new UpdateBookLocalFileStatusCommand(bookLocalFileStatus);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.updateBookLocalFileStatus(bookLocalFileStatus);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setupViewsForCloudOnlyBook() {
        // Add-to-end-single with no arguments: repeated calls leave one queued command, so a
        // re-attached view is set up for a cloud-only book once.
        SetupViewsForCloudOnlyBookCommand command = new SetupViewsForCloudOnlyBookCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.setupViewsForCloudOnlyBook();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setPdfMode() {
        // Like the cloud-only setup, only one copy of the PDF mode command stays queued, so it is
        // re-applied to every view that attaches.
        SetPdfModeCommand command = new SetPdfModeCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.setPdfMode();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setFinishBookFlag() {
        // One-execution, unlike the mode commands: the flag is delivered once and not re-applied
        // on re-attach.
        SetFinishBookFlagCommand command = new SetFinishBookFlagCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.setFinishBookFlag();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration) {
        // The message is shown once by the views attached at call time, or by the first view to
        // attach if none was.
        ShowMessageCommand command = new ShowMessageCommand(msgResourceId, isShortDuration);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.showMessage(msgResourceId, isShortDuration);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showUserMessage(String text) {
        ShowUserMessageCommand command = new ShowUserMessageCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.showUserMessage(text);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showUserMessage(int textId) {
        // Three overloads each get their own command class because they take different arguments.
        ShowUserMessage1Command command = new ShowUserMessage1Command(textId);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.showUserMessage(textId);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showUserMessage(int textId, int Quantity) {
        // The argument is named Quantity and is passed on unchanged with the text id.
        ShowUserMessage2Command command = new ShowUserMessage2Command(textId, Quantity);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IAboutBookView mView: views) {
            mView.showUserMessage(textId, Quantity);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Command classes are inner, non-static classes, so each instance also refers to this state
     * object. Their fields are final, and apply replays them on a view in the order the queue
     * holds them.
     */
    public class InitFullScreenCommand extends ViewCommand<IAboutBookView> {

        public final boolean isFullScreenMode;

        public InitFullScreenCommand(boolean isFullScreenMode) {
            // The tag names the view method; the one-execution strategy drops the command from the
            // queue once delivered.
            super("initFullScreen", OneExecutionStateStrategy.class);
            this.isFullScreenMode = isFullScreenMode;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.initFullScreen(isFullScreenMode);
        }

    }

    public class CopyTextToClipboardCommand extends ViewCommand<IAboutBookView> {

        public final String text;

        public CopyTextToClipboardCommand(String text) {
            super("copyTextToClipboard", OneExecutionStateStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.copyTextToClipboard(text);
        }

    }

    public class OpenEditBookInfoScreenCommand extends ViewCommand<IAboutBookView> {

        public final BookInfo bookInfo;

        public OpenEditBookInfoScreenCommand(BookInfo bookInfo) {
            super("openEditBookInfoScreen", OneExecutionStateStrategy.class);
            this.bookInfo = bookInfo;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.openEditBookInfoScreen(bookInfo);
        }

    }

    public class OpenBookCommand extends ViewCommand<IAboutBookView> {

        public final BookInfoWithUserData book;
        public final String fromScreenStatsTag;

        public OpenBookCommand(BookInfoWithUserData book, String fromScreenStatsTag) {
            super("openBook", OneExecutionStateStrategy.class);
            this.book = book;
            this.fromScreenStatsTag = fromScreenStatsTag;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.openBook(book, fromScreenStatsTag);
        }

    }

    public class CloseFullscreenImageCommand extends ViewCommand<IAboutBookView> {

        public CloseFullscreenImageCommand() {
            super("closeFullscreenImage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.closeFullscreenImage();
        }

    }

    public class OpenFullscreenImageCommand extends ViewCommand<IAboutBookView> {

        public OpenFullscreenImageCommand() {
            super("openFullscreenImage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.openFullscreenImage();
        }

    }

    public class CloseScreenCommand extends ViewCommand<IAboutBookView> {

        public CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.closeScreen();
        }

    }

    public class SetOpenFullscreenCoverButtonVisibilityCommand extends ViewCommand<IAboutBookView> {

        public final boolean isVisible;

        public SetOpenFullscreenCoverButtonVisibilityCommand(boolean isVisible) {
            // This command and the later ones up to the cloud-only setup use add-to-end-single,
            // which removes any queued command with the same tag before adding this one.
            super("setOpenFullscreenCoverButtonVisibility", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.setOpenFullscreenCoverButtonVisibility(isVisible);
        }

    }

    public class SetBookCoverImageByResourceIdCommand extends ViewCommand<IAboutBookView> {

        public final int drawableId;

        public SetBookCoverImageByResourceIdCommand(int drawableId) {
            super("setBookCoverImageByResourceId", AddToEndSingleStrategy.class);
            this.drawableId = drawableId;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.setBookCoverImageByResourceId(drawableId);
        }

    }

    public class SetBookCoverImageFromUrlCommand extends ViewCommand<IAboutBookView> {

        public final String imageUrl;

        public SetBookCoverImageFromUrlCommand(String imageUrl) {
            super("setBookCoverImageFromUrl", AddToEndSingleStrategy.class);
            this.imageUrl = imageUrl;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.setBookCoverImageFromUrl(imageUrl);
        }

    }

    public class SetBookCoverImageFromFileCommand extends ViewCommand<IAboutBookView> {

        public final String filePath;

        public SetBookCoverImageFromFileCommand(String filePath) {
            super("setBookCoverImageFromFile", AddToEndSingleStrategy.class);
            this.filePath = filePath;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.setBookCoverImageFromFile(filePath);
        }

    }

    public class SetBookDetailsCommand extends ViewCommand<IAboutBookView> {

        public final String title;
        public final String authors;
        public final String bookFilePath;
        public final String fileSizeText;
        public final Integer readProgressInPercent;
        public final int bookmarksCount;
        public final int quotesCount;
        public final boolean isBookFinished;

        public SetBookDetailsCommand(String title, String authors, String bookFilePath, String fileSizeText, Integer readProgressInPercent, int bookmarksCount, int quotesCount, boolean isBookFinished) {
            // Replay passes the stored values in their original argument order.
            super("setBookDetails", AddToEndSingleStrategy.class);
            this.title = title;
            this.authors = authors;
            this.bookFilePath = bookFilePath;
            this.fileSizeText = fileSizeText;
            this.readProgressInPercent = readProgressInPercent;
            this.bookmarksCount = bookmarksCount;
            this.quotesCount = quotesCount;
            this.isBookFinished = isBookFinished;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.setBookDetails(title, authors, bookFilePath, fileSizeText, readProgressInPercent, bookmarksCount, quotesCount, isBookFinished);
        }

    }

    public class ShowSelectShelvesDialogForSingleBookCommand extends ViewCommand<IAboutBookView> {

        public final BookInfo book;
        public final boolean autoSelectIfSingleShelf;
        public final ICallbackResultListener<Boolean> addedBookOnShelfListener;

        public ShowSelectShelvesDialogForSingleBookCommand(BookInfo book, boolean autoSelectIfSingleShelf, ICallbackResultListener<Boolean> addedBookOnShelfListener) {
            // One-execution, so the dialog and its listener are not shown again after re-attach.
            super("showSelectShelvesDialogForSingleBook", OneExecutionStateStrategy.class);
            this.book = book;
            this.autoSelectIfSingleShelf = autoSelectIfSingleShelf;
            this.addedBookOnShelfListener = addedBookOnShelfListener;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.showSelectShelvesDialogForSingleBook(book, autoSelectIfSingleShelf, addedBookOnShelfListener);
        }

    }

    public class UpdateBookCloudFileStatusCommand extends ViewCommand<IAboutBookView> {

        public final BookLocalFileStatus bookLocalFileStatus;
        public final BookCloudFileStatus bookCloudFileStatus;
        public final Boolean needToPlayAnimation;
        public final Double downloadProgress;

        public UpdateBookCloudFileStatusCommand(BookLocalFileStatus bookLocalFileStatus, BookCloudFileStatus bookCloudFileStatus, Boolean needToPlayAnimation, Double downloadProgress) {
            // The two nullable boxed fields may hold null and are replayed as null.
            super("updateBookCloudFileStatus", AddToEndSingleStrategy.class);
            this.bookLocalFileStatus = bookLocalFileStatus;
            this.bookCloudFileStatus = bookCloudFileStatus;
            this.needToPlayAnimation = needToPlayAnimation;
            this.downloadProgress = downloadProgress;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.updateBookCloudFileStatus(bookLocalFileStatus, bookCloudFileStatus, needToPlayAnimation, downloadProgress);
        }

    }

    public class OnCloudBookFilePropertiesUpdatedCommand extends ViewCommand<IAboutBookView> {

        public final BookInfo book;

        public OnCloudBookFilePropertiesUpdatedCommand(BookInfo book) {
            super("onCloudBookFilePropertiesUpdated", AddToEndSingleStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.onCloudBookFilePropertiesUpdated(book);
        }

    }

    public class OnBookDownloadsProgressUpdatedCommand extends ViewCommand<IAboutBookView> {

        public final List<BookInfo> downloadingBooks;

        public OnBookDownloadsProgressUpdatedCommand(List<BookInfo> downloadingBooks) {
            super("onBookDownloadsProgressUpdated", AddToEndSingleStrategy.class);
            this.downloadingBooks = downloadingBooks;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.onBookDownloadsProgressUpdated(downloadingBooks);
        }

    }

    public class UpdateBookLocalFileStatusCommand extends ViewCommand<IAboutBookView> {

        public final BookLocalFileStatus bookLocalFileStatus;

        public UpdateBookLocalFileStatusCommand(BookLocalFileStatus bookLocalFileStatus) {
            super("updateBookLocalFileStatus", AddToEndSingleStrategy.class);
            this.bookLocalFileStatus = bookLocalFileStatus;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.updateBookLocalFileStatus(bookLocalFileStatus);
        }

    }

    public class SetupViewsForCloudOnlyBookCommand extends ViewCommand<IAboutBookView> {

        public SetupViewsForCloudOnlyBookCommand() {
            super("setupViewsForCloudOnlyBook", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.setupViewsForCloudOnlyBook();
        }

    }

    public class SetPdfModeCommand extends ViewCommand<IAboutBookView> {

        public SetPdfModeCommand() {
            super("setPdfMode", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.setPdfMode();
        }

    }

    public class SetFinishBookFlagCommand extends ViewCommand<IAboutBookView> {

        public SetFinishBookFlagCommand() {
            // Same single-call lifetime as the message commands below.
            super("setFinishBookFlag", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.setFinishBookFlag();
        }

    }

    public class ShowMessageCommand extends ViewCommand<IAboutBookView> {

        public final int msgResourceId;
        public final boolean isShortDuration;

        public ShowMessageCommand(int msgResourceId, boolean isShortDuration) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration);
        }

    }

    public class ShowUserMessageCommand extends ViewCommand<IAboutBookView> {

        public final String text;

        public ShowUserMessageCommand(String text) {
            super("showUserMessage", OneExecutionStateStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.showUserMessage(text);
        }

    }

    public class ShowUserMessage1Command extends ViewCommand<IAboutBookView> {

        public final int textId;

        public ShowUserMessage1Command(int textId) {
            // The three message commands share the tag "showUserMessage"; under one-execution the
            // tag does not merge them, because each delivered command instance is removed on its
            // own.
            super("showUserMessage", OneExecutionStateStrategy.class);
            this.textId = textId;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.showUserMessage(textId);
        }

    }

    public class ShowUserMessage2Command extends ViewCommand<IAboutBookView> {

        public final int textId;
        public final int Quantity;

        public ShowUserMessage2Command(int textId, int Quantity) {
            // This one also stores Quantity so the replay calls the two-argument overload.
            super("showUserMessage", OneExecutionStateStrategy.class);
            this.textId = textId;
            this.Quantity = Quantity;
        }

        @Override
        public void apply(IAboutBookView mvpView) {
            mvpView.showUserMessage(textId, Quantity);
        }

    }

}
