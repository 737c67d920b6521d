package com.zalratec.books.mvp.views.state

/**
 * Contains the data used to indicate that two columns mode for the PDF book was
 * enabled or disabled.
 */
data class TwoColumnsModeSwitchInfo(
        /**
         * Indicates whether two columns mode was enabled or disabled.
         */
        val twoColumnsModeSwitch: Boolean
) : UiChangeInfo() {
    /**
     * Set here rather than in the constructor, so data class equals ignores it.
     */
    init {
        uiChangeType = UiChangeType.TWO_COLUMNS_MODE_SWITCH
    }
}
