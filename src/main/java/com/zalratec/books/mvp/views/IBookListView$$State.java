/*
 * Holds a queue of book-list UI commands so a presenter can call view methods whether or not a
 * screen is attached. Each interface method wraps its arguments in a matching command object and
 * lets the command's strategy place it in the queue. It then forwards the call to every attached
 * view and lets the strategy finish with the command. Under AddToEndSingleStrategy only the newest
 * command of each type is kept, so a view that attaches later gets the latest state; under
 * OneExecutionStateStrategy a command stays queued until a view has received it once and is then
 * dropped. All methods share the inherited views collection and viewCommands queue, and the
 * MvpViewState base replays that queue onto each view as it attaches.
 */
package com.zalratec.books.mvp.views;

import androidx.collection.LongSparseArray;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.fragments.BookCloudFileStatus;

import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Implements IBookListView itself so a presenter can hold this object in place of a real view;
 * MvpViewState supplies the views collection and the viewCommands queue that every method below
 * reads and changes.
 */
public class IBookListView$$State extends MvpViewState<IBookListView> implements IBookListView {

    @Override
    public void hidePreloader() {
        // A fresh command is built on each call so the queued entry holds its own copy of the
        // call's arguments, apart from later calls.
        HidePreloaderCommand hidePreloaderCommand
                = new HidePreloaderCommand();
        // Queuing comes before the attached-view check so the call is remembered even with no
        // screen; AddToEndSingleStrategy removes any earlier HidePreloaderCommand, so repeated
        // calls leave one entry.
        viewCommands.beforeApply(hidePreloaderCommand);

        // With no view attached the method stops after queuing and afterApply is skipped, so the
        // command waits in the queue and is replayed when a view attaches.
        if (hasNotView()) return;

        // Each attached view receives the call directly, not through the queue, in the iteration
        // order of the views collection.
        for (IBookListView viewInstance : views) {
            viewInstance.hidePreloader();
        }

        // For AddToEndSingleStrategy afterApply leaves the command queued, so a view attached
        // later still receives it; for OneExecutionStateStrategy this same step removes the
        // command once it has been delivered.
        viewCommands.afterApply(hidePreloaderCommand);
    }

    @Override
    public void onBookDownloadsProgressUpdated(List<BookInfo> downloadingBooks) {
        OnBookDownloadsProgressUpdatedCommand onBookDownloadsProgressUpdatedCommand
                = new OnBookDownloadsProgressUpdatedCommand(downloadingBooks);
        // Only the newest progress list survives in the queue; if three progress updates arrive
        // while detached, a reattached view receives just the third list.
        viewCommands.beforeApply(onBookDownloadsProgressUpdatedCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.onBookDownloadsProgressUpdated(downloadingBooks);
        }

        viewCommands.afterApply(onBookDownloadsProgressUpdatedCommand);
    }

    @Override
    public void onBooksSelected(Set<Long> selectedLocalBookIds, boolean doNotRedrawItem) {
        OnBooksSelectedCommand onBooksSelectedCommand
                = new OnBooksSelectedCommand(selectedLocalBookIds, doNotRedrawItem);
        // AddToEndSingleStrategy keeps the last selection only; selecting ids {1} and then {1, 2}
        // while detached replays one call with {1, 2} and the doNotRedrawItem flag of that call.
        viewCommands.beforeApply(onBooksSelectedCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.onBooksSelected(selectedLocalBookIds, doNotRedrawItem);
        }

        viewCommands.afterApply(onBooksSelectedCommand);
    }

    @Override
    public void onCloudBookFilePropertiesUpdated(BookInfo book) {
        OnCloudBookFilePropertiesUpdatedCommand onCloudBookFilePropertiesUpdatedCommand
                = new OnCloudBookFilePropertiesUpdatedCommand(book);
        // Replacement is by command type, not by book, so updates for book A and then book B while
        // detached leave only the command for book B to replay.
        viewCommands.beforeApply(onCloudBookFilePropertiesUpdatedCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.onCloudBookFilePropertiesUpdated(book);
        }

        viewCommands.afterApply(onCloudBookFilePropertiesUpdatedCommand);
    }

    @Override
    public void onNewPageLoaded(List<BookInfo> newBookPage, BookListSortMode sortMode, boolean isFirstPage) {
        OnNewPageLoadedCommand onNewPageLoadedCommand
                = new OnNewPageLoadedCommand(newBookPage, sortMode, isFirstPage);
        // OneExecutionStateStrategy keeps every page call; pages loaded while detached are
        // replayed in arrival order, for example first page then second, and each is removed after
        // one delivery.
        viewCommands.beforeApply(onNewPageLoadedCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.onNewPageLoaded(newBookPage, sortMode, isFirstPage);
        }

        viewCommands.afterApply(onNewPageLoadedCommand);
    }

    @Override
    public void openAboutBookScreenForBook(BookInfo book) {
        OpenAboutBookScreenForBookCommand openAboutBookScreenForBookCommand
                = new OpenAboutBookScreenForBookCommand(book);
        // A navigation request made while no view is attached runs once on the next attach and is
        // not repeated on attaches after that.
        viewCommands.beforeApply(openAboutBookScreenForBookCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.openAboutBookScreenForBook(book);
        }

        viewCommands.afterApply(openAboutBookScreenForBookCommand);
    }

    @Override
    public void setEditBookListModeEnabled(boolean enabled, boolean isSelectAllCheckboxWasChecked) {
        SetEditBookListModeEnabledCommand setEditBookListModeEnabledCommand
                = new SetEditBookListModeEnabledCommand(enabled, isSelectAllCheckboxWasChecked);
        // Only the latest edit-mode state is kept; enabling and then disabling while detached
        // replays only the disabled state, with its checkbox flag.
        viewCommands.beforeApply(setEditBookListModeEnabledCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.setEditBookListModeEnabled(enabled, isSelectAllCheckboxWasChecked);
        }

        viewCommands.afterApply(setEditBookListModeEnabledCommand);
    }

    @Override
    public void setEmptyListPanelVisibility(boolean visible, boolean showNothingFoundText, boolean hasHiddenBooks) {
        SetEmptyListPanelVisibilityCommand setEmptyListPanelVisibilityCommand
                = new SetEmptyListPanelVisibilityCommand(visible, showNothingFoundText, hasHiddenBooks);
        // Replays just the last combination of the three panel flags, so a reattached view shows
        // the panel as the most recent call left it.
        viewCommands.beforeApply(setEmptyListPanelVisibilityCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.setEmptyListPanelVisibility(visible, showNothingFoundText, hasHiddenBooks);
        }

        viewCommands.afterApply(setEmptyListPanelVisibilityCommand);
    }

    @Override
    public void setMissingBooksBannerVisibility(boolean isVisible, boolean isHiddenByUser, int missingBooksCount) {
        SetMissingBooksBannerVisibilityCommand setMissingBooksBannerVisibilityCommand
                = new SetMissingBooksBannerVisibilityCommand(isVisible, isHiddenByUser, missingBooksCount);
        // Only the newest banner state is queued; a count of 3 followed by a count of 5 while
        // detached replays visibility, hidden-by-user flag and count 5.
        viewCommands.beforeApply(setMissingBooksBannerVisibilityCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.setMissingBooksBannerVisibility(isVisible, isHiddenByUser, missingBooksCount);
        }

        viewCommands.afterApply(setMissingBooksBannerVisibilityCommand);
    }

    @Override
    public void showBookListProgressIndicator(boolean visible) {
        ShowBookListProgressIndicatorCommand showBookListProgressIndicatorCommand
                = new ShowBookListProgressIndicatorCommand(visible);
        // Calls true and then false while detached leave only the false command, so a reattached
        // view does not show the indicator at all.
        viewCommands.beforeApply(showBookListProgressIndicatorCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.showBookListProgressIndicator(visible);
        }

        viewCommands.afterApply(showBookListProgressIndicatorCommand);
    }

    @Override
    public void showDeleteSnackBar(boolean show, int booksQuantity) {
        ShowDeleteSnackBarCommand showDeleteSnackBarCommand
                = new ShowDeleteSnackBarCommand(show, booksQuantity);
        // The last show or hide request wins, so a snackbar hidden before reattachment is not
        // shown again on replay.
        viewCommands.beforeApply(showDeleteSnackBarCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.showDeleteSnackBar(show, booksQuantity);
        }

        viewCommands.afterApply(showDeleteSnackBarCommand);
    }

    @Override
    public void showDialogForMissingBooks() {
        ShowDialogForMissingBooksCommand showDialogForMissingBooksCommand
                = new ShowDialogForMissingBooksCommand();
        // The dialog request is delivered once, either now or on the next attach, and is not shown
        // again when the view is recreated later.
        viewCommands.beforeApply(showDialogForMissingBooksCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.showDialogForMissingBooks();
        }

        viewCommands.afterApply(showDialogForMissingBooksCommand);
    }

    @Override
    public void showMessage(int msgResourceId, boolean isShortDuration) {
        ShowMessageCommand showMessageCommand
                = new ShowMessageCommand(msgResourceId, isShortDuration);
        // Messages are not merged: two calls while detached queue two commands, shown in call
        // order on attach and each dropped after delivery.
        viewCommands.beforeApply(showMessageCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.showMessage(msgResourceId, isShortDuration);
        }

        viewCommands.afterApply(showMessageCommand);
    }

    @Override
    public void updateBookAuthors(long bookId, List<String> newAuthors) {
        UpdateBookAuthorsCommand updateBookAuthorsCommand
                = new UpdateBookAuthorsCommand(bookId, newAuthors);
        // Each author update is queued separately under OneExecutionStateStrategy, so several
        // updates for one or more books replay in order, the last for a given book id ending up on
        // screen.
        viewCommands.beforeApply(updateBookAuthorsCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.updateBookAuthors(bookId, newAuthors);
        }

        viewCommands.afterApply(updateBookAuthorsCommand);
    }

    @Override
    public void updateBookExistState(long bookId, boolean isExist) {
        UpdateBookExistStateCommand updateBookExistStateCommand
                = new UpdateBookExistStateCommand(bookId, isExist);
        // Delivered once per call; exist-state changes queued while detached reach the view in
        // call order and then leave the queue.
        viewCommands.beforeApply(updateBookExistStateCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.updateBookExistState(bookId, isExist);
        }

        viewCommands.afterApply(updateBookExistStateCommand);
    }

    @Override
    public void updateBookPath(long bookId, String newPath) {
        UpdateBookPathCommand updateBookPathCommand
                = new UpdateBookPathCommand(bookId, newPath);
        // Path changes follow the same once-only rule, and several changes for the same id replay
        // in order so the last path is applied last.
        viewCommands.beforeApply(updateBookPathCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.updateBookPath(bookId, newPath);
        }

        viewCommands.afterApply(updateBookPathCommand);
    }

    @Override
    public void updateBookTitle(long bookId, String newTitle) {
        UpdateBookTitleCommand updateBookTitleCommand
                = new UpdateBookTitleCommand(bookId, newTitle);
        // Every title change is kept until delivered; none replaces another, because
        // OneExecutionStateStrategy does not deduplicate.
        viewCommands.beforeApply(updateBookTitleCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.updateBookTitle(bookId, newTitle);
        }

        viewCommands.afterApply(updateBookTitleCommand);
    }

    @Override
    public void updateTargetBooksReadPositions(Map<Long, Integer> newReadProgressArray) {
        UpdateTargetBooksReadPositionsCommand updateTargetBooksReadPositionsCommand
                = new UpdateTargetBooksReadPositionsCommand(newReadProgressArray);
        // The command keeps the same map object the caller passed, so entries changed by the
        // caller before delivery are what the view later reads.
        viewCommands.beforeApply(updateTargetBooksReadPositionsCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.updateTargetBooksReadPositions(newReadProgressArray);
        }

        viewCommands.afterApply(updateTargetBooksReadPositionsCommand);
    }

    @Override
    public void updateTargetCloudSyncStatuses(LongSparseArray<BookCloudFileStatus> newCloudSyncStatusesArray) {
        UpdateTargetCloudSyncStatusesCommand updateTargetCloudSyncStatusesCommand
                = new UpdateTargetCloudSyncStatusesCommand(newCloudSyncStatusesArray);
        // Like the read-position map, the sparse array is stored by reference and delivered once,
        // either now or on the next attach.
        viewCommands.beforeApply(updateTargetCloudSyncStatusesCommand);

        if (hasNotView()) return;

        for (IBookListView viewInstance : views) {
            viewInstance.updateTargetCloudSyncStatuses(newCloudSyncStatusesArray);
        }

        viewCommands.afterApply(updateTargetCloudSyncStatusesCommand);
    }

    public class HidePreloaderCommand extends ViewCommand<IBookListView> {
        public HidePreloaderCommand() {
            // The first argument is the tag naming the mirrored method; the second is the strategy
            // that beforeApply and afterApply use for this command, matching the annotation on the
            // interface method.
            super("hidePreloader", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.hidePreloader();
        }
    }

    public class ShowBookListProgressIndicatorCommand extends ViewCommand<IBookListView> {
        /**
         * Stored so replay can restore the indicator state the presenter last set.
         */
        public final boolean visible;

        public ShowBookListProgressIndicatorCommand(boolean visible) {
            super("showBookListProgressIndicator", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.showBookListProgressIndicator(visible);
        }
    }

    public class OnNewPageLoadedCommand extends ViewCommand<IBookListView> {
        /**
         * Holds the caller's list itself, with no copy made, together with the sort mode and
         * first-page flag needed to redraw the page the same way.
         */
        public final List<BookInfo> newBookPage;
        public final BookListSortMode sortMode;
        public final boolean isFirstPage;

        public OnNewPageLoadedCommand(List<BookInfo> newBookPage, BookListSortMode sortMode, boolean isFirstPage) {
            // OneExecutionStateStrategy here means a queued page is delivered once and then
            // removed, so reattaching does not append the same page twice.
            super("onNewPageLoaded", OneExecutionStateStrategy.class);
            this.newBookPage = newBookPage;
            this.sortMode = sortMode;
            this.isFirstPage = isFirstPage;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.onNewPageLoaded(newBookPage, sortMode, isFirstPage);
        }
    }

    public class OnCloudBookFilePropertiesUpdatedCommand extends ViewCommand<IBookListView> {
        /**
         * The book whose cloud file properties changed; only the newest such command is kept
         * across all books.
         */
        public final BookInfo book;

        public OnCloudBookFilePropertiesUpdatedCommand(BookInfo book) {
            super("onCloudBookFilePropertiesUpdated", AddToEndSingleStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.onCloudBookFilePropertiesUpdated(book);
        }
    }

    public class ShowMessageCommand extends ViewCommand<IBookListView> {
        public final int msgResourceId;
        public final boolean isShortDuration;

        public ShowMessageCommand(int msgResourceId, boolean isShortDuration) {
            // Messages are one-off events, so once a view has shown one it is dropped and a
            // recreated view does not show it again.
            super("showMessage", OneExecutionStateStrategy.class);
            this.msgResourceId = msgResourceId;
            this.isShortDuration = isShortDuration;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.showMessage(msgResourceId, isShortDuration);
        }
    }

    public class OnBookDownloadsProgressUpdatedCommand extends ViewCommand<IBookListView> {
        /**
         * The caller's list object; a reattached view receives it as it stands at replay time.
         */
        public final List<BookInfo> downloadingBooks;

        public OnBookDownloadsProgressUpdatedCommand(List<BookInfo> downloadingBooks) {
            super("onBookDownloadsProgressUpdated", AddToEndSingleStrategy.class);
            this.downloadingBooks = downloadingBooks;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.onBookDownloadsProgressUpdated(downloadingBooks);
        }
    }

    public class UpdateBookPathCommand extends ViewCommand<IBookListView> {
        public final long bookId;
        public final String newPath;

        public UpdateBookPathCommand(long bookId, String newPath) {
            // Once-only delivery; paired with the book id, it updates that single book's path on
            // the view.
            super("updateBookPath", OneExecutionStateStrategy.class);
            this.bookId = bookId;
            this.newPath = newPath;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.updateBookPath(bookId, newPath);
        }
    }

    public class UpdateBookExistStateCommand extends ViewCommand<IBookListView> {
        public final long bookId;
        public final boolean isExist;

        public UpdateBookExistStateCommand(long bookId, boolean isExist) {
            // Carries the existence flag for one book id; delivered once and then removed from the
            // queue.
            super("updateBookExistState", OneExecutionStateStrategy.class);
            this.bookId = bookId;
            this.isExist = isExist;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.updateBookExistState(bookId, isExist);
        }
    }

    public class UpdateBookAuthorsCommand extends ViewCommand<IBookListView> {
        public final long bookId;
        public final List<String> newAuthors;

        public UpdateBookAuthorsCommand(long bookId, List<String> newAuthors) {
            super("updateBookAuthors", OneExecutionStateStrategy.class);
            this.bookId = bookId;
            // References the caller's author list directly, so replay shows whatever that list
            // holds at that moment.
            this.newAuthors = newAuthors;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.updateBookAuthors(bookId, newAuthors);
        }
    }

    public class UpdateBookTitleCommand extends ViewCommand<IBookListView> {
        public final long bookId;
        public final String newTitle;

        public UpdateBookTitleCommand(long bookId, String newTitle) {
            // Stored book id and title are passed unchanged to the view when the command is
            // applied.
            super("updateBookTitle", OneExecutionStateStrategy.class);
            this.bookId = bookId;
            this.newTitle = newTitle;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.updateBookTitle(bookId, newTitle);
        }
    }

    public class UpdateTargetCloudSyncStatusesCommand extends ViewCommand<IBookListView> {
        /**
         * Key is the book id and value is its cloud file status, in the sparse array form the view
         * method takes.
         */
        public final LongSparseArray<BookCloudFileStatus> newCloudSyncStatusesArray;

        public UpdateTargetCloudSyncStatusesCommand(LongSparseArray<BookCloudFileStatus> newCloudSyncStatusesArray) {
            super("updateTargetCloudSyncStatuses", OneExecutionStateStrategy.class);
            this.newCloudSyncStatusesArray = newCloudSyncStatusesArray;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.updateTargetCloudSyncStatuses(newCloudSyncStatusesArray);
        }
    }

    public class UpdateTargetBooksReadPositionsCommand extends ViewCommand<IBookListView> {
        /**
         * Key is the book id and value is its read position, replayed to the view in one call.
         */
        public final Map<Long, Integer> newReadProgressArray;

        public UpdateTargetBooksReadPositionsCommand(Map<Long, Integer> newReadProgressArray) {
            super("updateTargetBooksReadPositions", OneExecutionStateStrategy.class);
            this.newReadProgressArray = newReadProgressArray;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.updateTargetBooksReadPositions(newReadProgressArray);
        }
    }

    public class SetEmptyListPanelVisibilityCommand extends ViewCommand<IBookListView> {
        public final boolean visible;
        public final boolean showNothingFoundText;
        public final boolean hasHiddenBooks;

        public SetEmptyListPanelVisibilityCommand(boolean visible, boolean showNothingFoundText, boolean hasHiddenBooks) {
            // All three flags are kept together, so replay restores the exact panel state of the
            // last call.
            super("setEmptyListPanelVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.showNothingFoundText = showNothingFoundText;
            this.hasHiddenBooks = hasHiddenBooks;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.setEmptyListPanelVisibility(visible, showNothingFoundText, hasHiddenBooks);
        }
    }

    public class SetMissingBooksBannerVisibilityCommand extends ViewCommand<IBookListView> {
        public final boolean isVisible;
        public final boolean isHiddenByUser;
        /**
         * Number of missing books shown on the banner; the interface marks it as nonnegative.
         */
        public final int missingBooksCount;

        public SetMissingBooksBannerVisibilityCommand(boolean isVisible, boolean isHiddenByUser, int missingBooksCount) {
            super("setMissingBooksBannerVisibility", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
            this.isHiddenByUser = isHiddenByUser;
            this.missingBooksCount = missingBooksCount;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.setMissingBooksBannerVisibility(isVisible, isHiddenByUser, missingBooksCount);
        }
    }

    public class SetEditBookListModeEnabledCommand extends ViewCommand<IBookListView> {
        public final boolean enabled;
        /**
         * Whether all books were selected when the mode changed, replayed alongside the enabled
         * flag.
         */
        public final boolean isSelectAllCheckboxWasChecked;

        public SetEditBookListModeEnabledCommand(boolean enabled, boolean isSelectAllCheckboxWasChecked) {
            super("setEditBookListModeEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
            this.isSelectAllCheckboxWasChecked = isSelectAllCheckboxWasChecked;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.setEditBookListModeEnabled(enabled, isSelectAllCheckboxWasChecked);
        }
    }

    public class ShowDeleteSnackBarCommand extends ViewCommand<IBookListView> {
        public final boolean show;
        /**
         * Number of books the removal snackbar reports, replayed with the show flag.
         */
        public final int booksQuantity;

        public ShowDeleteSnackBarCommand(boolean show, int booksQuantity) {
            super("showDeleteSnackBar", AddToEndSingleStrategy.class);
            this.show = show;
            this.booksQuantity = booksQuantity;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.showDeleteSnackBar(show, booksQuantity);
        }
    }

    public class ShowDialogForMissingBooksCommand extends ViewCommand<IBookListView> {
        public ShowDialogForMissingBooksCommand() {
            // Carries no data; the dialog is shown once and the command then leaves the queue.
            super("showDialogForMissingBooks", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.showDialogForMissingBooks();
        }
    }

    public class OpenAboutBookScreenForBookCommand extends ViewCommand<IBookListView> {
        /**
         * The book for which the about screen opens; delivered to one view pass only.
         */
        public final BookInfo book;

        public OpenAboutBookScreenForBookCommand(BookInfo book) {
            super("openAboutBookScreenForBook", OneExecutionStateStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.openAboutBookScreenForBook(book);
        }
    }

    public class OnBooksSelectedCommand extends ViewCommand<IBookListView> {
        public final Set<Long> selectedLocalBookIds;
        public final boolean doNotRedrawItem;

        public OnBooksSelectedCommand(Set<Long> selectedLocalBookIds, boolean doNotRedrawItem) {
            super("onBooksSelected", AddToEndSingleStrategy.class);
            this.selectedLocalBookIds = selectedLocalBookIds;
            // With true, the view updates only its editing controls and not the list items, as the
            // interface describes.
            this.doNotRedrawItem = doNotRedrawItem;
        }

        @Override
        public void apply(IBookListView mvpView) {
            mvpView.onBooksSelected(selectedLocalBookIds, doNotRedrawItem);
        }
    }
}
