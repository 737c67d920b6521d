/*
 * Lets a presenter drive the file manager screen whether or not a view is attached, by recording
 * each call and replaying it later. Every override wraps its arguments in the matching inner
 * ViewCommand, passes it to viewCommands.beforeApply, calls the same method on each attached view,
 * and then calls viewCommands.afterApply. Under Moxy's strategies, AddToEndSingleStrategy keeps
 * only the newest command of its kind in the queue, so a reattached view gets the latest state.
 * OneExecutionStateStrategy keeps a command queued until it has been delivered once and then drops
 * it. Each method must keep the order beforeApply, delivery, afterApply.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.fragments.filemanager.FileManagerActionBarViewState
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Acts as the IFileManagerView the presenter calls, while the views set and the viewCommands queue
 * inherited from MvpViewState hold the real views and the pending commands.
 */
class `IFileManagerView$$State` : MvpViewState<IFileManagerView>(), IFileManagerView {
    /**
     * ViewCommand for calling the same method after screen
     * rotation or coming back from somewhere
     */
    inner class InitTabsCommand(
        val externalStoragePathsList: List<String>
    ) : ViewCommand<IFileManagerView>("initTabs", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFileManagerView) {
            view.initTabs(externalStoragePathsList)
        }
    }

    /**
     * One-shot command, so an import result is shown once and is not shown again after rotation.
     */
    inner class OnFileImportFinishedWithResultCommand(val finishState: FileImportLayoutState) :
        ViewCommand<IFileManagerView>(
            "onFileImportFinishedWithResult", OneExecutionStateStrategy::class.java
        ) {
        override fun apply(view: IFileManagerView) {
            view.onFileImportFinishedWithResult(finishState)
        }
    }

    /**
     * ViewCommand for calling the same method after screen
     * rotation or coming back from somewhere
     */
    inner class OnFileImportStateChangedCommand(val newState: FileImportLayoutState) :
        ViewCommand<IFileManagerView>("onFileImportStateChanged", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFileManagerView) {
            view.onFileImportStateChanged(newState)
        }
    }

    /**
     * Carries no data, so its name and strategy are all that mark it in the queue.
     */
    inner class CloseScreenCommand : ViewCommand<IFileManagerView>(
        "closeScreen", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IFileManagerView) {
            view.closeScreen()
        }
    }

    /**
     * Each update sent while no view is attached stays queued in order, and none of them is kept
     * once it has been applied.
     */
    inner class UpdateFiltersCheckedStateCommand(
        val selectedFilters: Set<FileExtensionInfo>
    ) : ViewCommand<IFileManagerView>("updateFiltersCheckedState",
        OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFileManagerView) {
            view.updateFiltersCheckedState(selectedFilters)
        }
    }

    /**
     * The flag is stored with the command so that a dialog opened on replay closes the fragment in
     * the same way as one opened at once.
     */
    inner class ShowAddFilesDialogCommand(
        val closeFragmentOnImportFinish: Boolean
    ) : ViewCommand<IFileManagerView>(
        "showAddFilesDialog", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: IFileManagerView) {
            view.showAddFilesDialog(closeFragmentOnImportFinish)
        }
    }

    /**
     * ViewCommand for calling the same method after screen
     * rotation or coming back from somewhere
     */
    inner class OnFragmentActionBarStateChangedCommand(
        val state: FileManagerActionBarViewState
    ) : ViewCommand<IFileManagerView>("onFragmentActionBarStateChanged",
        AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFileManagerView) {
            view.onFragmentActionBarStateChanged(state)
        }
    }

    /**
     * Example: initTabs(listOf("a", "b")) with no view attached only stores the command, and the
     * next view to attach receives that same list; calling initTabs again first replaces the
     * stored command.
     */
    override fun initTabs(externalStoragePathsList: List<String>) {
        val initTabsCommand = InitTabsCommand(externalStoragePathsList)
        // Runs before the view check so that the command is queued even when nothing is attached.
        viewCommands.beforeApply(initTabsCommand)
        if (hasNotView()) {
            return
        }
        // Attached views are called directly rather than through the command's apply, which is
        // used for replay.
        for (view in views) {
            view.initTabs(externalStoragePathsList)
        }
        viewCommands.afterApply(initTabsCommand)
    }

    /**
     * With no view attached, this one-shot result stays pending and reaches the first view that
     * attaches.
     */
    override fun onFileImportFinishedWithResult(finishState: FileImportLayoutState) {
        val onFileImportFinishedCommand =
            OnFileImportFinishedWithResultCommand(finishState)
        viewCommands.beforeApply(onFileImportFinishedCommand)
        // Returning here skips afterApply, so the one-shot command is not removed before any view
        // has received it.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onFileImportFinishedWithResult(finishState)
        }
        // Removes the delivered one-shot command so that a later reattach does not repeat the
        // import result.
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
     * A close request made while detached is kept and carried out when a view attaches, and then
     * it is discarded.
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
        // Without this step a view that is recreated after rotation would receive closeScreen a
        // second time.
        viewCommands.afterApply(closeScreenCommand)
    }

    override fun updateFiltersCheckedState(selectedFilters: Set<FileExtensionInfo>) {
        val updateFilterCheckedStateCommand = UpdateFiltersCheckedStateCommand(selectedFilters)
        viewCommands.beforeApply(updateFilterCheckedStateCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.updateFiltersCheckedState(selectedFilters)
        }
        // Drops the applied update so that replay cannot overwrite checkboxes the user has changed
        // since.
        viewCommands.afterApply(updateFilterCheckedStateCommand)
    }

    override fun showAddFilesDialog(closeFragmentOnImportFinish: Boolean) {
        val showAddFilesDialogCommand = ShowAddFilesDialogCommand(closeFragmentOnImportFinish)
        viewCommands.beforeApply(showAddFilesDialogCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAddFilesDialog(closeFragmentOnImportFinish)
        }
        // Clears the pending dialog request so that the dialog is not opened again on reattach.
        viewCommands.afterApply(showAddFilesDialogCommand)
    }

    /**
     * A newer action bar state replaces the one stored before it, so replay always restores the
     * latest bar.
     */
    override fun onFragmentActionBarStateChanged(state: FileManagerActionBarViewState) {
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
}
