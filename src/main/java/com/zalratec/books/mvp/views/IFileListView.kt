package com.zalratec.books.mvp.views

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Interface for Moxy MVP.
 */
interface IFileListView : MvpView {

    /**
     * Uses [OneExecutionStateStrategy], so the command is not replayed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onClearSelectionClicked()


}
