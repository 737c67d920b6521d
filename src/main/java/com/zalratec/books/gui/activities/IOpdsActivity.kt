/*
 * Moxy view whose close command is delivered once, not replayed to a reattached view.
 */
package com.zalratec.books.gui.activities

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

@OneExecution
interface IOpdsActivity : MvpView {

    fun closeScreen()
}
