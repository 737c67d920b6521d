package com.zalratec.books.mvp.views.state

/**
 * Represents event in the main presenter used in its logic.
 */
sealed class MainPresenterEvent {

    /**
     * A singleton with no data, so all uses share one instance.
     */
    object ShowNewSyncDialogIfNecessary : MainPresenterEvent()
}
