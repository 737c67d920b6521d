/*
 * Stands between callers and the attached IShopBooksMvpView instances. Each method wraps its
 * arguments in a command, queues it through viewCommands.beforeApply, forwards the call to every
 * attached view and finishes with afterApply. Commands for the info panel, keyboard, search field,
 * opening books and page loads run once and are dropped after delivery. The preloader and progress
 * indicator keep only their latest command, so a view attaching later still gets them.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.fragments.BookShopPanelViewState;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Callers hold this object as their view; calls made while views is empty are kept in viewCommands
 * instead of being lost.
 */
public class IShopBooksMvpView$$State extends MvpViewState<IShopBooksMvpView>
        implements IShopBooksMvpView {

    @Override
    public void changeInfoPanelViewState(BookShopPanelViewState state) {
        // The panel state object is held by reference and stays queued only until at least one
        // view has received it.
        ChangeInfoPanelViewStateCommand changeInfoPanelViewStateCommand = new ChangeInfoPanelViewStateCommand(state);
        this.viewCommands.beforeApply(changeInfoPanelViewStateCommand);

        if (hasNotView()) {
            return;
        }

        for (IShopBooksMvpView view : this.views) {
            view.changeInfoPanelViewState(state);
        }

        this.viewCommands.afterApply(changeInfoPanelViewStateCommand);
    }

    @Override
    public void closeKeyboard() {
        // Commands with no arguments still go through the queue, so a keyboard close requested
        // while no view is attached runs once when one attaches.
        CloseKeyboardCommand closeKeyboardCommand = new CloseKeyboardCommand();
        this.viewCommands.beforeApply(closeKeyboardCommand);

        if (hasNotView()) {
            return;
        }

        for (IShopBooksMvpView view : this.views) {
            view.closeKeyboard();
        }

        this.viewCommands.afterApply(closeKeyboardCommand);
    }

    @Override
    public void hidePreloader() {
        // Hiding the preloader is kept state: it replaces any earlier queued hidePreloader command
        // and stays queued after delivery, so a view recreated later also hides it.
        HidePreloaderCommand hidePreloaderCommand = new HidePreloaderCommand();
        this.viewCommands.beforeApply(hidePreloaderCommand);

        // Returning here skips afterApply, which is what keeps one-shot commands waiting until a
        // view attaches.
        if (hasNotView()) {
            return;
        }

        for (IShopBooksMvpView view : this.views) {
            view.hidePreloader();
        }

        this.viewCommands.afterApply(hidePreloaderCommand);
    }

    @Override
    public void hideSearchTextInputView() {
        HideSearchTextInputViewCommand hideSearchTextInputViewCommand = new HideSearchTextInputViewCommand();
        this.viewCommands.beforeApply(hideSearchTextInputViewCommand);

        if (hasNotView()) {
            return;
        }

        for (IShopBooksMvpView view : this.views) {
            view.hideSearchTextInputView();
        }

        this.viewCommands.afterApply(hideSearchTextInputViewCommand);
    }

    @Override
    public void onNewPageLoaded(List<BookInfo> newBookPage, BookListSortMode sortMode, boolean isFirstPage) {
        // Each call queues its own page command, so pages loaded while detached replay in order:
        // for example, the first page with isFirstPage true, then the second with false.
        OnNewPageLoadedCommand onNewPageLoadedCommand = new OnNewPageLoadedCommand(newBookPage, sortMode, isFirstPage);
        this.viewCommands.beforeApply(onNewPageLoadedCommand);

        if (hasNotView()) {
            return;
        }

        for (IShopBooksMvpView view : this.views) {
            view.onNewPageLoaded(newBookPage, sortMode, isFirstPage);
        }

        // Once the views have received a page, its command is removed, so a view attached
        // afterwards does not get the same page appended again.
        this.viewCommands.afterApply(onNewPageLoadedCommand);
    }

    @Override
    public void openBook(BookInfo book) {
        // Opening a book is one-shot, so the book opens on the next attached view but not again
        // when that view is recreated.
        OpenBookCommand openBookCommand = new OpenBookCommand(book);
        this.viewCommands.beforeApply(openBookCommand);

        if (hasNotView()) {
            return;
        }

        for (IShopBooksMvpView view : this.views) {
            view.openBook(book);
        }

        this.viewCommands.afterApply(openBookCommand);
    }

    @Override
    public void openPartnerBookOnServer(BookInfo bookInfo) {
        OpenPartnerBookOnServerCommand openPartnerBookOnServerCommand = new OpenPartnerBookOnServerCommand(bookInfo);
        this.viewCommands.beforeApply(openPartnerBookOnServerCommand);

        if (hasNotView()) {
            return;
        }

        for (IShopBooksMvpView view : this.views) {
            view.openPartnerBookOnServer(bookInfo);
        }

        this.viewCommands.afterApply(openPartnerBookOnServerCommand);
    }

    @Override
    public void showBookListProgressIndicator(boolean visible) {
        // Only the last visibility value is kept: true followed by false while detached replays
        // just false.
        ShowBookListProgressIndicatorCommand showBookListProgressIndicatorCommand = new ShowBookListProgressIndicatorCommand(visible);
        this.viewCommands.beforeApply(showBookListProgressIndicatorCommand);

        if (hasNotView()) {
            return;
        }

        for (IShopBooksMvpView view : this.views) {
            view.showBookListProgressIndicator(visible);
        }

        // Under AddToEndSingleStrategy the command stays queued after delivery, so the indicator
        // state is restored on each newly attached view.
        this.viewCommands.afterApply(showBookListProgressIndicatorCommand);
    }

    @Override
    public void showSearchTextInputView() {
        ShowSearchTextInputViewCommand showSearchTextInputViewCommand = new ShowSearchTextInputViewCommand();
        this.viewCommands.beforeApply(showSearchTextInputViewCommand);

        if (hasNotView()) {
            return;
        }

        for (IShopBooksMvpView view : this.views) {
            view.showSearchTextInputView();
        }

        this.viewCommands.afterApply(showSearchTextInputViewCommand);
    }

    public class ChangeInfoPanelViewStateCommand extends ViewCommand<IShopBooksMvpView> {
        public final BookShopPanelViewState state;

        public ChangeInfoPanelViewStateCommand(BookShopPanelViewState state) {
            // One-shot: this command is queued before delivery and removed after it, so each panel
            // change reaches the views once.
            super("changeInfoPanelViewState", OneExecutionStateStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(IShopBooksMvpView view) {
            view.changeInfoPanelViewState(this.state);
        }
    }

    public class CloseKeyboardCommand extends ViewCommand<IShopBooksMvpView> {
        public CloseKeyboardCommand() {
            super("closeKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IShopBooksMvpView view) {
            view.closeKeyboard();
        }
    }

    public class HidePreloaderCommand extends ViewCommand<IShopBooksMvpView> {
        public HidePreloaderCommand() {
            // A later hidePreloader call replaces this command in the queue instead of adding a
            // second one.
            super("hidePreloader", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IShopBooksMvpView view) {
            view.hidePreloader();
        }
    }

    public class HideSearchTextInputViewCommand extends ViewCommand<IShopBooksMvpView> {
        public HideSearchTextInputViewCommand() {
            super("hideSearchTextInputView", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IShopBooksMvpView view) {
            view.hideSearchTextInputView();
        }
    }

    public class OnNewPageLoadedCommand extends ViewCommand<IShopBooksMvpView> {
        public final List<BookInfo> newBookPage;
        public final BookListSortMode sortMode;
        public final boolean isFirstPage;

        public OnNewPageLoadedCommand(List<BookInfo> newBookPage, BookListSortMode sortMode, boolean isFirstPage) {
            // The page list, sort mode and first-page flag are stored together, so a replay hands
            // the view exactly the arguments of the original call.
            super("onNewPageLoaded", OneExecutionStateStrategy.class);
            this.newBookPage = newBookPage;
            this.sortMode = sortMode;
            this.isFirstPage = isFirstPage;
        }

        @Override
        public void apply(IShopBooksMvpView view) {
            view.onNewPageLoaded(this.newBookPage, this.sortMode, this.isFirstPage);
        }
    }

    public class OpenBookCommand extends ViewCommand<IShopBooksMvpView> {
        public final BookInfo book;

        public OpenBookCommand(BookInfo book) {
            super("openBook", OneExecutionStateStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(IShopBooksMvpView view) {
            view.openBook(this.book);
        }
    }

    public class OpenPartnerBookOnServerCommand extends ViewCommand<IShopBooksMvpView> {
        public final BookInfo bookInfo;

        public OpenPartnerBookOnServerCommand(BookInfo bookInfo) {
            super("openPartnerBookOnServer", OneExecutionStateStrategy.class);
            this.bookInfo = bookInfo;
        }

        @Override
        public void apply(IShopBooksMvpView view) {
            view.openPartnerBookOnServer(this.bookInfo);
        }
    }

    public class ShowBookListProgressIndicatorCommand extends ViewCommand<IShopBooksMvpView> {
        public final boolean visible;

        public ShowBookListProgressIndicatorCommand(boolean visible) {
            // The stored flag is what a view receives on replay, because this strategy keeps only
            // the most recent indicator command.
            super("showBookListProgressIndicator", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(IShopBooksMvpView view) {
            view.showBookListProgressIndicator(this.visible);
        }
    }

    public class ShowSearchTextInputViewCommand extends ViewCommand<IShopBooksMvpView> {
        public ShowSearchTextInputViewCommand() {
            super("showSearchTextInputView", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IShopBooksMvpView view) {
            view.showSearchTextInputView();
        }
    }
}
