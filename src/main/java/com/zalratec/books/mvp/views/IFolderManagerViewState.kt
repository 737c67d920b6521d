/*
 * Lets a presenter update the folder manager screen whether or not a view is attached, by queuing
 * each call as a ViewCommand. Each override queues its command with beforeApply, calls every
 * attached view, and then runs afterApply. The folder list loading state, the import layout state
 * and the action bar state keep only their newest command, so a recreated view is restored to the
 * latest state. The close request and the import result are delivered once and then removed from
 * the queue.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FolderShelfListItem
import com.zalratec.books.gui.fragments.filemanager.FileManagerActionBarViewState
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `IFolderManagerView$$State` : MvpViewState<IFolderManagerView>(), IFolderManagerView {
    /**
     * Carries no data, and after one delivery it leaves the queue, so a recreated view is not
     * closed again.
     */
    inner class CloseScreenCommand : ViewCommand<IFolderManagerView>(
        "closeScreen", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IFolderManagerView) {
            view.closeScreen()
        }
    }

    /**
     * One-shot, so each import result is shown a single time.
     */
    inner class OnFileImportFinishedWithResultCommand(val finishState: FileImportLayoutState) :
        ViewCommand<IFolderManagerView>(
            "onFileImportFinishedWithResult", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: IFolderManagerView) {
            view.onFileImportFinishedWithResult(finishState)
        }
    }

    /**
     * ViewCommand for calling the same method after screen
     * rotation or coming back from somewhere
     */
    inner class OnFileImportStateChangedCommand(val newState: FileImportLayoutState) :
        ViewCommand<IFolderManagerView>(
            "onFileImportStateChanged", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: IFolderManagerView) {
            view.onFileImportStateChanged(newState)
        }
    }

    /**
     * ViewCommand for calling the same method after screen
     * rotation or coming back from somewhere
     */
    inner class OnFragmentActionBarStateChangedCommand(
        val state: FileManagerActionBarViewState
    ) : ViewCommand<IFolderManagerView>("onFragmentActionBarStateChanged",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFolderManagerView) {
            view.onFragmentActionBarStateChanged(state)
        }
    }

    /**
     * ViewCommand for calling the same method after screen
     * rotation or coming back from somewhere
     */
    inner class OnFolderListLoadingStateChangedCommand(
        val loadingInProgress: Boolean,
        val folderList: List<FolderShelfListItem>
    ) : ViewCommand<IFolderManagerView>(
        "onFolderListLoadingStateChanged", AddToEndSingleStrategy::class.java
    ) {
        /**
         * Replays the newest loading flag together with its folder list in one call, so the two
         * cannot get out of step.
         */
        override fun apply(view: IFolderManagerView) {
            view.onFolderListLoadingStateChanged(
                loadingInProgress, folderList)
        }
    }

    /**
     * An import result produced while detached is held until a view attaches.
     */
    override fun onFileImportFinishedWithResult(finishState: FileImportLayoutState) {
        val onFileImportFinishedCommand =
            OnFileImportFinishedWithResultCommand(finishState)
        viewCommands.beforeApply(onFileImportFinishedCommand)
        // The early return keeps the one-shot command pending by skipping its removal in
        // afterApply.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onFileImportFinishedWithResult(finishState)
        }
        // Removes the delivered result so that rotation does not show it again.
        viewCommands.afterApply(onFileImportFinishedCommand)
    }

    override fun onFileImportStateChanged(newState: FileImportLayoutState) {
        val onFileImportStateChangedCommand =
            OnFileImportStateChangedCommand(newState)
        viewCommands.beforeApply(onFileImportStateChangedCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onFileImportStateChanged(newState)
        }
        viewCommands.afterApply(onFileImportStateChangedCommand)
    }

    /**
     * A close request made while detached is carried out when the next view attaches.
     */
    override fun closeScreen() {
        val closeScreenCommand = CloseScreenCommand()
        viewCommands.beforeApply(closeScreenCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.closeScreen()
        }
        viewCommands.afterApply(closeScreenCommand)
    }

    /**
     * Each new action bar state replaces the stored one, so the replay queue holds at most one of
     * them.
     */
    override fun onFragmentActionBarStateChanged(
        state: FileManagerActionBarViewState
    ) {
        val onFragmentActionBarStateChangedCommand =
            OnFragmentActionBarStateChangedCommand(state)
        viewCommands.beforeApply(onFragmentActionBarStateChangedCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onFragmentActionBarStateChanged(state)
        }
        viewCommands.afterApply(onFragmentActionBarStateChangedCommand)
    }

    /**
     * Example: calling (true, emptyList()) and then (false, folders) while detached leaves only
     * the second call, so the view opens with the loaded folders and no progress shown.
     */
    override fun onFolderListLoadingStateChanged(
        loadingInProgress: Boolean,
        folderList: List<FolderShelfListItem>
    ) {
        val onFolderListLoadingStateChangedCommand =
            OnFolderListLoadingStateChangedCommand(
                loadingInProgress, folderList)
        // Must run before the view check so that the state is kept even when no view is attached.
        viewCommands.beforeApply(onFolderListLoadingStateChangedCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onFolderListLoadingStateChanged(loadingInProgress, folderList)
        }
        // For this keep-latest strategy the command stays in the queue after delivery, so it can
        // be replayed later.
        viewCommands.afterApply(onFolderListLoadingStateChangedCommand)
    }
}
