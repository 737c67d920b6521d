/*
 * Declares one call that turns the file scanner dialog's search button on or off.
 */
package com.zalratec.books.mvp.views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface IFileScannerDialogView : MvpView {
    fun enableSearchButton(enable: Boolean)
}
