package com.zalratec.books.mvp.views.state

/**
 * Информация о том, что нужно отключить автоматическое изменение яркости экрана.
 */
class CancelAutoBrightnessInfo() : UiChangeInfo() {
    init {
        // The type is fixed at construction; this class carries no other data.
        uiChangeType = UiChangeType.CANCEL_AUTO_BRIGHTNESS
    }
}
