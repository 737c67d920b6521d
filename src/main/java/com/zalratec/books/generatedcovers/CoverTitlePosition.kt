/*
 * Gives the nine title placements on a generated cover, decoded from a stored number, along with
 * their Android Gravity flags.
 */
package com.zalratec.books.generatedcovers

import android.annotation.SuppressLint
import android.view.Gravity

enum class CoverTitlePosition {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    CENTER_LEFT,
    CENTER,
    CENTER_RIGHT,
    BOT_LEFT,
    BOT_CENTER,
    BOT_RIGHT;

    companion object {

        fun get(value: Int): CoverTitlePosition {
            val values = values()
            // Values at or past nine fall back to CENTER.
            return if (value >= values.size) {
                CENTER
            } else {
                values[value]
            }
        }
    }

    /**
     * Left and right map to the relative START and END, so they swap sides in right-to-left
     * layouts. Each placement combines one horizontal and one vertical flag.
     */
    val gravity
        @SuppressLint("RtlHardcoded")
        get() = when (this) {
            TOP_LEFT -> Gravity.START or Gravity.TOP
            TOP_CENTER -> Gravity.CENTER or Gravity.TOP
            TOP_RIGHT -> Gravity.END or Gravity.TOP
            CENTER_LEFT -> Gravity.START or Gravity.CENTER_VERTICAL
            CENTER -> Gravity.CENTER
            CENTER_RIGHT -> Gravity.END or Gravity.CENTER_VERTICAL
            BOT_LEFT -> Gravity.START or Gravity.BOTTOM
            BOT_CENTER -> Gravity.CENTER or Gravity.BOTTOM
            BOT_RIGHT -> Gravity.END or Gravity.BOTTOM
        }
}
