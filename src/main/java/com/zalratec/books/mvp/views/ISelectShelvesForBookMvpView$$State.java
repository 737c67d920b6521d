/*
 * Records each call on the shelf-selection view as a command object. It stores that command in
 * Moxy's command queue and forwards the call to every attached view, so a view that attaches later
 * can be brought up to date by replaying the queue. Every interface method follows the same three
 * steps. beforeApply stores the command according to its strategy, live views are called directly,
 * and afterApply lets the strategy finish with the command. Close, populate list and success calls
 * reach a view once. Button state, view state and inserted shelf keep only their latest call for
 * replay.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.fragments.SelectShelvesForBooksViewState;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ISelectShelvesForBookMvpView$$State extends MvpViewState<ISelectShelvesForBookMvpView> implements ISelectShelvesForBookMvpView {


    /**
     * Replayed by calling apply on a view that attaches while the command is still queued. As a
     * one-execution command, it is dropped from the queue once a view has run it.
     */
    public class CloseScreenCommand extends ViewCommand<ISelectShelvesForBookMvpView> {
        public CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ISelectShelvesForBookMvpView mvpView) {
            mvpView.closeScreen();
        }
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand closeScreenCommand
                = new CloseScreenCommand();
        // Queuing happens before the no-view check, so a close request made while no view is
        // attached is kept and reaches the next view to attach.
        viewCommands.beforeApply(closeScreenCommand);

        // Returning here skips afterApply. For a one-execution command that keeps it queued until
        // some view can run it.
        if (hasNotView()) {
            return;
        }

        for (ISelectShelvesForBookMvpView view : views) {
            view.closeScreen();
        }

        // After the live views have run the command, the one-execution strategy removes it, so a
        // view that attaches later does not close again.
        viewCommands.afterApply(closeScreenCommand);
    }


    public class UpdateApproveActionButtonEnabledStateCommand extends ViewCommand<ISelectShelvesForBookMvpView> {
        public final boolean enabled;

        public UpdateApproveActionButtonEnabledStateCommand(boolean enabled) {
            // The add-to-end-single strategy drops any earlier queued command of this kind before
            // adding this one. Calling with true and then false therefore replays only false to a
            // reattaching view.
            super("updateApproveActionButtonEnabledState", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ISelectShelvesForBookMvpView mvpView) {
            mvpView.updateApproveActionButtonEnabledState(enabled);
        }
    }

    @Override
    public void updateApproveActionButtonEnabledState(boolean enabled) {
        UpdateApproveActionButtonEnabledStateCommand updateApproveActionButtonEnabledStateCommand
                = new UpdateApproveActionButtonEnabledStateCommand(enabled);
        viewCommands.beforeApply(updateApproveActionButtonEnabledStateCommand);

        if (hasNotView()) {
            return;
        }

        for (ISelectShelvesForBookMvpView view : views) {
            view.updateApproveActionButtonEnabledState(enabled);
        }

        viewCommands.afterApply(updateApproveActionButtonEnabledStateCommand);
    }


    public class UpdateViewStateCommand extends ViewCommand<ISelectShelvesForBookMvpView> {
        public final SelectShelvesForBooksViewState state;

        public UpdateViewStateCommand(SelectShelvesForBooksViewState state) {
            // Same strategy as the button command: only the most recent state object is replayed
            // to a view that attaches later.
            super("updateViewState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(ISelectShelvesForBookMvpView mvpView) {
            mvpView.updateViewState(state);
        }
    }

    @Override
    public void updateViewState(SelectShelvesForBooksViewState state) {
        UpdateViewStateCommand updateViewStateCommand
                = new UpdateViewStateCommand(state);
        viewCommands.beforeApply(updateViewStateCommand);

        if (hasNotView()) {
            return;
        }

        for (ISelectShelvesForBookMvpView view : views) {
            view.updateViewState(state);
        }

        viewCommands.afterApply(updateViewStateCommand);
    }


    /**
     * Carries all three arguments so the exact call can be repeated on a view that attaches before
     * delivery. The interface marks book as Nullable.
     */
    public class PopulateShelfListCommand extends ViewCommand<ISelectShelvesForBookMvpView> {
        public final List<Shelf> shelves;
        public final BookInfo book;
        public final boolean autoSelectAllShelves;

        public PopulateShelfListCommand(List<Shelf> shelves,
                                        BookInfo book,
                                        boolean autoSelectAllShelves) {
            // One execution means a view recreated after the list was delivered does not get the
            // list again from this queue.
            super("populateShelfList", OneExecutionStateStrategy.class);
            this.shelves = shelves;
            this.book = book;
            this.autoSelectAllShelves = autoSelectAllShelves;
        }

        @Override
        public void apply(ISelectShelvesForBookMvpView mvpView) {
            mvpView.populateShelfList(shelves, book, autoSelectAllShelves);
        }
    }

    @Override
    public void populateShelfList(List<Shelf> shelves,
                                  BookInfo bookInfo,
                                  boolean autoSelectAllShelves) {
        PopulateShelfListCommand populateShelfListCommand
                = new PopulateShelfListCommand(shelves, bookInfo, autoSelectAllShelves);
        viewCommands.beforeApply(populateShelfListCommand);

        if (hasNotView()) {
            return;
        }

        for (ISelectShelvesForBookMvpView view : views) {
            view.populateShelfList(shelves, bookInfo, autoSelectAllShelves);
        }

        viewCommands.afterApply(populateShelfListCommand);
    }


    public class OnSuccessfullyAddedBookOnShelfCommand extends ViewCommand<ISelectShelvesForBookMvpView> {
        public OnSuccessfullyAddedBookOnShelfCommand() {
            // Like the close command, this reaches views once and is not replayed after delivery.
            super("onSuccessfullyAddedBookOnShelf", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ISelectShelvesForBookMvpView mvpView) {
            mvpView.onSuccessfullyAddedBookOnShelf();
        }
    }

    @Override
    public void onSuccessfullyAddedBookOnShelf() {
        OnSuccessfullyAddedBookOnShelfCommand onSuccessfullyAddedBookOnShelfCommand
                = new OnSuccessfullyAddedBookOnShelfCommand();
        viewCommands.beforeApply(onSuccessfullyAddedBookOnShelfCommand);

        if (hasNotView()) {
            return;
        }

        for (ISelectShelvesForBookMvpView view : views) {
            view.onSuccessfullyAddedBookOnShelf();
        }

        viewCommands.afterApply(onSuccessfullyAddedBookOnShelfCommand);
    }


    public class InsertNewShelfCommand extends ViewCommand<ISelectShelvesForBookMvpView> {
        public final Shelf shelf;

        public InsertNewShelfCommand(Shelf shelf) {
            // Only one command of this kind stays queued. Inserting shelf A and then shelf B with
            // no view attached replays only B.
            super("insertNewShelf", AddToEndSingleStrategy.class);
            this.shelf = shelf;
        }

        @Override
        public void apply(ISelectShelvesForBookMvpView mvpView) {
            mvpView.insertNewShelf(shelf);
        }
    }

    @Override
    public void insertNewShelf(Shelf shelf) {
        InsertNewShelfCommand insertNewShelfCommand
                = new InsertNewShelfCommand(shelf);
        viewCommands.beforeApply(insertNewShelfCommand);

        if (hasNotView()) {
            return;
        }

        for (ISelectShelvesForBookMvpView view : views) {
            view.insertNewShelf(shelf);
        }

        viewCommands.afterApply(insertNewShelfCommand);
    }
}
