/*
 * Sits between a shelf-selector presenter and whatever IShelfSelectorView instances are attached.
 * Each call is wrapped in a command holding its arguments, recorded in the shared viewCommands
 * queue according to the command's strategy, then forwarded to every attached view. Each inner
 * command's apply re-invokes the same view method with the stored arguments, which is how queued
 * calls reach a view that attaches later. Because all six methods share one queue, each command's
 * strategy decides what survives for replay.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.data.shelf.Shelf
import com.zalratec.books.gui.fragments.SelectShelvesForBooksViewState
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `IShelfSelectorView$$State` : MvpViewState<IShelfSelectorView?>(), IShelfSelectorView {
    override fun populateShelfList(
            shelves: List<Shelf?>,
            book: BookInfo?,
            autoSelectAllShelves: Boolean
    ) {
        val command = PopulateShelfListCommand(shelves, book, autoSelectAllShelves)
        // beforeApply lets the strategy edit the queue first, so the call is recorded even when no
        // view is attached and can be replayed once one attaches.
        viewCommands.beforeApply(command)
        // With no view the method stops before afterApply, so a one-execution command stays
        // queued; closeScreen called while detached is delivered once to the next view that
        // attaches and is removed only then.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.populateShelfList(shelves, book, autoSelectAllShelves)
        }
        // Runs once, after every attached view has been updated; for one-execution commands it
        // removes the entry so a later attach does not repeat it, while add-to-end-single entries
        // stay for replay.
        viewCommands.afterApply(command)
    }

    override fun updateApproveActionButtonEnabledState(enabled: Boolean) {
        val command = UpdateApproveActionButtonEnabledStateCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.updateApproveActionButtonEnabledState(enabled)
        }
        viewCommands.afterApply(command)
    }

    override fun updateViewState(state: SelectShelvesForBooksViewState) {
        val command = UpdateViewStateCommand(state)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.updateViewState(state)
        }
        viewCommands.afterApply(command)
    }

    override fun insertNewShelf(shelf: Shelf) {
        val command = InsertNewShelfCommand(shelf)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.insertNewShelf(shelf)
        }
        viewCommands.afterApply(command)
    }

    override fun onSuccessfullyAddedBookOnShelf() {
        val command = OnSuccessfullyAddedBookOnShelfCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.onSuccessfullyAddedBookOnShelf()
        }
        viewCommands.afterApply(command)
    }

    override fun closeScreen() {
        val command = CloseScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view!!.closeScreen()
        }
        viewCommands.afterApply(command)
    }

    /**
     * One-execution: after the list has been delivered it is not replayed to a view that attaches
     * later, so a recreated view needs populateShelfList called again.
     */
    inner class PopulateShelfListCommand(
            val shelves: List<Shelf?>,
            val book: BookInfo?,
            val autoSelectAllShelves: Boolean
    ) : ViewCommand<IShelfSelectorView?>(
            "populateShelfList",
            OneExecutionStateStrategy::class.java
    ) {
        override fun apply(mvpView: IShelfSelectorView?) {
            mvpView!!.populateShelfList(shelves, book, autoSelectAllShelves)
        }
    }

    /**
     * Only the latest enabled flag stays queued, so a reattached view gets the button state of the
     * last call.
     */
    inner class UpdateApproveActionButtonEnabledStateCommand(
            val enabled: Boolean
    ) : ViewCommand<IShelfSelectorView?>(
            "updateApproveActionButtonEnabledState",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IShelfSelectorView?) {
            mvpView!!.updateApproveActionButtonEnabledState(enabled)
        }
    }

    inner class UpdateViewStateCommand(
            val state: SelectShelvesForBooksViewState
    ) : ViewCommand<IShelfSelectorView?>(
            "updateViewState",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IShelfSelectorView?) {
            mvpView!!.updateViewState(state)
        }
    }

    /**
     * Add-to-end-single keeps only the newest insertion: insertNewShelf(A) then insertNewShelf(B)
     * leaves only B's command queued, so a view attaching later receives insertNewShelf(B) alone.
     */
    inner class InsertNewShelfCommand(
            val shelf: Shelf
    ) : ViewCommand<IShelfSelectorView?>(
            "insertNewShelf",
            AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: IShelfSelectorView?) {
            mvpView!!.insertNewShelf(shelf)
        }
    }

    inner class OnSuccessfullyAddedBookOnShelfCommand :
            ViewCommand<IShelfSelectorView?>(
                "onSuccessfullyAddedBookOnShelf",
                OneExecutionStateStrategy::class.java
            ) {
        override fun apply(mvpView: IShelfSelectorView?) {
            mvpView!!.onSuccessfullyAddedBookOnShelf()
        }
    }

    inner class CloseScreenCommand :
            ViewCommand<IShelfSelectorView?>(
                    "closeScreen",
                    OneExecutionStateStrategy::class.java
            ) {
        override fun apply(mvpView: IShelfSelectorView?) {
            mvpView!!.closeScreen()
        }
    }
}
