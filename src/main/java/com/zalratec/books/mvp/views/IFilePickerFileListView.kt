package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * View for handling view commands for file picker fragment
 */
interface IFilePickerFileListView : IFileListView {
    /**
     * Called when the selected items count is changed
     *
     * @param selectedItemsCount New selected items count
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSelectedItemsCountChange(selectedItemsCount: Int)

    /**
     * Called when it is necessary to show that current files import
     * is finished
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onFilesImportComplete()

    /**
     * Called when the current path is changed
     *
     * @param currentPath New current path
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onCurrentPathChanged(currentPath: String)

    /**
     * Called when the state of file picker loading is changed
     *
     * @param loadingInProgress True if loading is in progress
     *
     * @param fileList List of currently loaded files
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onFilePickerFileListLoadingStateChanged(
        loadingInProgress: Boolean,
        fileList: List<FileManagerListItem>
    )
}
