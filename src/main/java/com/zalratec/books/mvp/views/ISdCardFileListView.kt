package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Adds to IFileListView a single call that reports whether the file list is still loading,
 * together with the list once it is available.
 */
interface ISdCardFileListView : IFileListView {

    /**
     * Only the newest loading state and list are kept for restoring a view that reattaches.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onSdCardFileListLoadingStateChanged(
            loadingInProgress: Boolean,
            fileList: List<FileManagerListItem>?
    )

}
