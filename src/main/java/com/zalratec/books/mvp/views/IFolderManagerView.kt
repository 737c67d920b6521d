package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FolderShelfListItem
import com.zalratec.books.gui.fragments.filemanager.FileManagerActionBarViewState
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * View for handling view commands for folder manager
 */
interface IFolderManagerView : MvpView {
    /**
     * Called when the state of folder list loading is changed
     *
     * @param loadingInProgress True if loading is in progress
     * @param folderList List of currently loaded folders
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onFolderListLoadingStateChanged(
        loadingInProgress: Boolean,
        folderList: List<FolderShelfListItem>
    )

    /**
     * Called when the state of add files screen is changed
     *
     * @param newState New state
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onFileImportStateChanged(newState: FileImportLayoutState)

    /**
     * Called when file or folders the import finished
     *
     * @param finishState Finished state
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onFileImportFinishedWithResult(finishState: FileImportLayoutState)

    /**
     * Called when the state of action bar is changed
     *
     * @param state New state of action bar
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onFragmentActionBarStateChanged(state: FileManagerActionBarViewState)

    /**
     * Closes screen
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeScreen()
}
