package com.zalratec.books.mvp.views.state

import com.zalratec.books.gui.views.CommonSnackBarManager

/**
 * Contains the data used to show the descriptive message on the UI.
 */
data class MessageInfo(
        /**
         * A message which will be shown.
         */
        val message: String,

        /**
         * Represents a type of the snack bar used to show the message.
         */
        val snackBarType: CommonSnackBarManager.SnackBarType
) : UiChangeInfo() {
    /**
     * Runs on every construction, copy included, so each instance is tagged MESSAGE; equals
     * ignores the tag.
     */
    init {
        uiChangeType = UiChangeType.MESSAGE
    }
}
