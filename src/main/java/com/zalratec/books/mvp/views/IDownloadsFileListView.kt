package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Interface for Moxy MVP.
 * [AddToEndSingleStrategy] keeps only the latest loading state command in the queue.
 */
interface IDownloadsFileListView : IFileListView {


    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onDownloadsFileListLoadingStateChanged(
            loadingInProgress: Boolean,
            fileList: List<FileManagerListItem>
    )


}
