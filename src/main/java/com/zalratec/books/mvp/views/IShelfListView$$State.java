/*
 * Records each IShelfListView call as a command and forwards it to every attached view, so a view
 * that attaches later can be brought up to date. Each method builds its command and passes it to
 * viewCommands.beforeApply so the command's strategy can queue it. If any views are attached, it
 * then calls the same method on each of them and calls afterApply. Shelf loads and the
 * nothing-found panel keep only their latest command for replay. Book removals, screen opening and
 * shelf updates replay once and are then dropped.
 */
package com.zalratec.books.mvp.views;

import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.shelf.Shelf;

import java.util.List;
import java.util.Set;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Callers use this object in place of a real view; views holds the attached views, and queued
 * commands cover the time when none are attached.
 */
public class IShelfListView$$State extends MvpViewState<IShelfListView> implements IShelfListView {

    @Override
    public void onShelvesLoaded(List<Shelf> shelves) {
        // The command keeps the caller's list reference, not a copy, so later changes to that list
        // are visible when the command is replayed.
        OnShelvesLoadedCommand onShelvesLoadedCommand = new OnShelvesLoadedCommand(shelves);
        // Queueing comes before the view check so the call is remembered even with no view
        // attached. Under AddToEndSingleStrategy an earlier queued onShelvesLoaded command is
        // replaced, so two loads while detached replay only the second list.
        this.viewCommands.beforeApply(onShelvesLoadedCommand);

        // With no view attached the method returns here and never reaches afterApply, so the
        // command stays queued for the next view that attaches.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the same argument objects, while afterApply runs only once,
        // after all views have been called.
        for (IShelfListView view : this.views) {
            view.onShelvesLoaded(shelves);
        }

        // afterApply lets the strategy decide whether a delivered command stays queued; this kind
        // stays, so a recreated view still receives the newest shelf list.
        this.viewCommands.afterApply(onShelvesLoadedCommand);
    }

    @Override
    public void onTargetBooksRemoved(Set<Long> booksIds) {
        OnTargetBooksRemovedCommand onTargetBooksRemovedCommand = new OnTargetBooksRemovedCommand(booksIds);
        // This command is one-shot. Two removals made while detached, say {1, 2} then {3}, are
        // both kept and replayed in call order, each exactly once.
        this.viewCommands.beforeApply(onTargetBooksRemovedCommand);

        if (hasNotView()) {
            return;
        }

        for (IShelfListView view : this.views) {
            view.onTargetBooksRemoved(booksIds);
        }

        // Removals that have been delivered leave the queue here, so a view attached afterwards is
        // not told to remove the same ids again.
        this.viewCommands.afterApply(onTargetBooksRemovedCommand);
    }

    @Override
    public void openShelfScreen(Shelf shelf, boolean syncShelfWithFolder) {
        OpenShelfScreenCommand openShelfScreenCommand = new OpenShelfScreenCommand(shelf, syncShelfWithFolder);
        // If no view is attached, the shelf and the sync flag wait in the queue, and the screen
        // opens once, when a view attaches.
        this.viewCommands.beforeApply(openShelfScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (IShelfListView view : this.views) {
            view.openShelfScreen(shelf, syncShelfWithFolder);
        }

        this.viewCommands.afterApply(openShelfScreenCommand);
    }

    @Override
    public void setNothingFoundPanelVisibility(boolean visible, boolean showNothingFoundText) {
        SetNothingFoundPanelVisibilityCommand setNothingFoundPanelVisibilityCommand = new SetNothingFoundPanelVisibilityCommand(visible, showNothingFoundText);
        // Only the newest panel state survives in the queue: (true, false) followed by (false,
        // false) while detached replays just (false, false).
        this.viewCommands.beforeApply(setNothingFoundPanelVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (IShelfListView view : this.views) {
            view.setNothingFoundPanelVisibility(visible, showNothingFoundText);
        }

        this.viewCommands.afterApply(setNothingFoundPanelVisibilityCommand);
    }

    @Override
    public void updateShelfParameters(ShelfRecord updateShelf) {
        UpdateShelfParametersCommand updateShelfParametersCommand = new UpdateShelfParametersCommand(updateShelf);
        this.viewCommands.beforeApply(updateShelfParametersCommand);

        if (hasNotView()) {
            return;
        }

        for (IShelfListView view : this.views) {
            view.updateShelfParameters(updateShelf);
        }

        this.viewCommands.afterApply(updateShelfParametersCommand);
    }

    @Override
    public void updateTargetShelvesInList(List<Shelf> shelvesToUpdate) {
        UpdateTargetShelvesInListCommand updateTargetShelvesInListCommand = new UpdateTargetShelvesInListCommand(shelvesToUpdate);
        this.viewCommands.beforeApply(updateTargetShelvesInListCommand);

        if (hasNotView()) {
            return;
        }

        for (IShelfListView view : this.views) {
            view.updateTargetShelvesInList(shelvesToUpdate);
        }

        this.viewCommands.afterApply(updateTargetShelvesInListCommand);
    }

    public class OnShelvesLoadedCommand extends ViewCommand<IShelfListView> {
        public final List<Shelf> shelves;

        public OnShelvesLoadedCommand(List<Shelf> shelves) {
            // The string given to super names the command, and the strategy class decides how it
            // sits in the queue; apply repeats the original call with the stored arguments.
            super("onShelvesLoaded", AddToEndSingleStrategy.class);
            this.shelves = shelves;
        }

        @Override
        public void apply(IShelfListView view) {
            view.onShelvesLoaded(this.shelves);
        }
    }

    public class OnTargetBooksRemovedCommand extends ViewCommand<IShelfListView> {
        public final Set<Long> booksIds;

        public OnTargetBooksRemovedCommand(Set<Long> booksIds) {
            super("onTargetBooksRemoved", OneExecutionStateStrategy.class);
            this.booksIds = booksIds;
        }

        @Override
        public void apply(IShelfListView view) {
            view.onTargetBooksRemoved(this.booksIds);
        }
    }

    public class OpenShelfScreenCommand extends ViewCommand<IShelfListView> {
        public final Shelf shelf;
        public final boolean syncShelfWithFolder;

        public OpenShelfScreenCommand(Shelf shelf, boolean syncShelfWithFolder) {
            super("openShelfScreen", OneExecutionStateStrategy.class);
            this.shelf = shelf;
            this.syncShelfWithFolder = syncShelfWithFolder;
        }

        @Override
        public void apply(IShelfListView view) {
            view.openShelfScreen(this.shelf, this.syncShelfWithFolder);
        }
    }

    public class SetNothingFoundPanelVisibilityCommand extends ViewCommand<IShelfListView> {
        public final boolean visible;
        public final boolean showNothingFoundText;

        public SetNothingFoundPanelVisibilityCommand(boolean visible, boolean showNothingFoundText) {
            super("setNothingFoundPanelVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.showNothingFoundText = showNothingFoundText;
        }

        @Override
        public void apply(IShelfListView view) {
            view.setNothingFoundPanelVisibility(this.visible, this.showNothingFoundText);
        }
    }

    public class UpdateShelfParametersCommand extends ViewCommand<IShelfListView> {
        public final ShelfRecord updateShelf;

        public UpdateShelfParametersCommand(ShelfRecord updateShelf) {
            super("updateShelfParameters", OneExecutionStateStrategy.class);
            this.updateShelf = updateShelf;
        }

        @Override
        public void apply(IShelfListView view) {
            view.updateShelfParameters(this.updateShelf);
        }
    }

    public class UpdateTargetShelvesInListCommand extends ViewCommand<IShelfListView> {
        public final List<Shelf> shelvesToUpdate;

        public UpdateTargetShelvesInListCommand(List<Shelf> shelvesToUpdate) {
            super("updateTargetShelvesInList", OneExecutionStateStrategy.class);
            this.shelvesToUpdate = shelvesToUpdate;
        }

        @Override
        public void apply(IShelfListView view) {
            view.updateTargetShelvesInList(this.shelvesToUpdate);
        }
    }
}
