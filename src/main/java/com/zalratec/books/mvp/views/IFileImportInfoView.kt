/*
 * Declares the two view calls of this Moxy view, each bound to a queueing strategy by its
 * annotation.
 */
package com.zalratec.books.mvp.views

import com.zalratec.books.gui.adapters.importfileinfo.ImportFileInfoItem
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/**
 * Interface for Moxy MVP.
 */
interface IFileImportInfoView : MvpView {

    /**
     * Custom attribute for [moxy.viewstate.strategy.OneExecutionStateStrategy].
     */
    @OneExecution
    fun closeScreen()

    /**
     * Only the latest showData call stays queued for replay.
     */
    @AddToEndSingle
    fun showData(info: List<ImportFileInfoItem>)


}
