/*
 * Pairs each generated-cover background color with a matching font color resource, and decodes a
 * stored number back into a color.
 */
package com.zalratec.books.generatedcovers

import androidx.annotation.ColorRes
import com.zalratec.books.R

enum class CoverColor(@ColorRes val coverColor: Int,
                      @ColorRes val alphaFontColor: Int
) {
    /**
     * The mapper stores colors by ordinal, so reordering or inserting entries changes which color
     * an already saved parameter string decodes to.
     */
    PURPLE_GRAY(R.color.purple_gray, R.color.purple_gray_font),
    FADED_PURPLE(R.color.faded_purple, R.color.faded_purple_font),
    LIGHTHER_PURPLE(R.color.lighter_purple, R.color.lighter_purple_font),
    IRIS(R.color.iris, R.color.iris_font),
    SOFT_BLUE(R.color.soft_blue, R.color.soft_blue_font),
    DARK_SKY_BLUE(R.color.dark_sky_blue, R.color.dark_sky_blue_font),
    TEALISH(R.color.tealish, R.color.tealish_font),
    GREENY_BLUE(R.color.greeny_blue, R.color.greeny_blue_font),
    GREENISH_TEAL(R.color.greenish_teal, R.color.greenish_teal_font),
    GRAY_BLUE(R.color.gray_blue, R.color.gray_blue_font),
    BROWN_GRAY_THREE(R.color.brown_gray_three, R.color.brown_gray_three_font);

    companion object {

        /**
         * Any value at or past the entry count falls back to PURPLE_GRAY; with eleven entries, 10
         * gives BROWN_GRAY_THREE and 11 or 99 give PURPLE_GRAY.
         */
        fun get(value: Int): CoverColor {
            val values = values()
            return if (value >= values.size) {
                PURPLE_GRAY
            } else {
                values[value]
            }
        }
    }
}
