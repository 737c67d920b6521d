package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileExtensionInfo
import com.zalratec.books.gui.fragments.filemanager.FileManagerActionBarViewState
import com.zalratec.books.gui.views.viewcontroller.FileImportLayoutState
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * View for handling view commands for file manager
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IFileManagerView : MvpView {
    /**
     * Initializes tabs
     *
     * @param externalStoragePathsList List of external storages paths
     */
    fun initTabs(externalStoragePathsList: List<String>)

    /**
     * Called when the state of add files screen is changed
     *
     * @param newState New state
     */
    fun onFileImportStateChanged(newState: FileImportLayoutState)

    /**
     * Called when file or folders the import finished
     *  @param finishState Finished state
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onFileImportFinishedWithResult(finishState: FileImportLayoutState)

    /**
     * Called when the state of action bar is changed
     *
     * @param state New state of action bar
     */
    fun onFragmentActionBarStateChanged(state: FileManagerActionBarViewState)

    /**
     * Called when filter checkboxes should be set according to the given parameter.
     *
     * @param selectedFilters Set of selected extensions
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateFiltersCheckedState(selectedFilters: Set<FileExtensionInfo>)

    /**
     * Closes screen
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeScreen()

    /**
     * Shows dialog for importing files
     *
     * @param closeFragmentOnImportFinish Indicates whether the screen containing current
     * fragment should be closed on import finish
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAddFilesDialog(closeFragmentOnImportFinish: Boolean)
}
