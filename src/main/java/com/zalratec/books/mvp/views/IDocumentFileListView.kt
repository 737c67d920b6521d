package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Interface for Moxy MVP.
 * [AddToEndSingleStrategy] keeps only the latest loading state command in the queue.
 */
interface IDocumentFileListView : IFileListView {


    /**
     * A reattached view receives only the latest progress flag and list together, never a stale
     * combination.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onDocumentsFileListLoadingStateChanged(
            loadingInProgress: Boolean,
            fileList: List<FileManagerListItem>
    )


}
