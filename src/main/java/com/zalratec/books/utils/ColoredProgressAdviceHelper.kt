/*
 * Contract, extending the seek bar's data initializer, for reporting book progress, a color list
 * and a page marker color, for toggling and querying color markers, and for closing the advice.
 */
package com.zalratec.books.utils

import com.zalratec.books.gui.views.ReadProgressSeekBar

interface ColoredProgressAdviceHelper : ReadProgressSeekBar.ReadProgressSeekBarDataInitializer {

    fun getBookProgress(): Float?

    fun onColorMarkerSettingChangedByUser(isEnabled: Boolean?, publishUiResult: Boolean?)

    fun getColorInfoList(): MutableList<Int>?

    fun isColorMarkerAvailable(): Boolean
    fun isColorMarkersEnabled(): Boolean
    fun getPageMarkerColor(): Int?

    fun closeColoredProgressAdvice()

    companion object {
        const val COLORED_PROGRESS_ADVICE_MAX_PROGRESS = 100

        const val COLORED_PROGRESS_ADVICE_DISPLAYED_PROGRESS = 95

        const val COLORED_PROGRESS_ADVICE_DISPLAY_MODE_THRESHOLD = 0.5f
    }

}
