package com.zalratec.books.mvp.views.state

/**
 * Contains the data used to vibrate on the UI when some event occurs.
 */
class VibrateUiInfo : UiChangeInfo() {
    /**
     * Carries no payload; the type tag alone signals the vibration.
     */
    init {
        uiChangeType = UiChangeType.VIBRATE
    }
}
