/*
 * Ties each generated-cover pattern to its vector drawable and decodes a stored number back into a
 * pattern. The mapper writes and reads the ordinal of the chosen entry as two decimal digits, so
 * the order of these entries is part of the saved format and new patterns belong at the end.
 * Values at or past the entry count fall back to PATTERN_EMPTY.
 */
package com.zalratec.books.generatedcovers

import androidx.annotation.DrawableRes
import com.zalratec.books.R

enum class CoverImagePattern(@DrawableRes val drawableId: Int) {
    /**
     * Ordinal 0, which is also what the mapper yields when the stored string is too short to reach
     * this parameter.
     */
    PATTERN_EMPTY(R.drawable.vd_cover_pattern_empty),
    PATTERN_1(R.drawable.vd_cover_pattern_1),
    PATTERN_2(R.drawable.vd_cover_pattern_2),
    PATTERN_3(R.drawable.vd_cover_pattern_3),
    PATTERN_4(R.drawable.vd_cover_pattern_4),
    PATTERN_5(R.drawable.vd_cover_pattern_5),
    PATTERN_6(R.drawable.vd_cover_pattern_6),
    PATTERN_7(R.drawable.vd_cover_pattern_7),
    PATTERN_8(R.drawable.vd_cover_pattern_8),
    PATTERN_9(R.drawable.vd_cover_pattern_9),
    PATTERN_10(R.drawable.vd_cover_pattern_10),
    PATTERN_11(R.drawable.vd_cover_pattern_11),
    PATTERN_12(R.drawable.vd_cover_pattern_12),
    PATTERN_13(R.drawable.vd_cover_pattern_13),
    PATTERN_14(R.drawable.vd_cover_pattern_14),
    PATTERN_15(R.drawable.vd_cover_pattern_15),
    PATTERN_16(R.drawable.vd_cover_pattern_16),
    PATTERN_17(R.drawable.vd_cover_pattern_17),
    PATTERN_18(R.drawable.vd_cover_pattern_18),
    PATTERN_19(R.drawable.vd_cover_pattern_19),
    PATTERN_20(R.drawable.vd_cover_pattern_20),
    PATTERN_21(R.drawable.vd_cover_pattern_21),
    PATTERN_22(R.drawable.vd_cover_pattern_22),
    PATTERN_23(R.drawable.vd_cover_pattern_23),
    PATTERN_24(R.drawable.vd_cover_pattern_24),
    PATTERN_25(R.drawable.vd_cover_pattern_25),
    PATTERN_26(R.drawable.vd_cover_pattern_26),
    PATTERN_27(R.drawable.vd_cover_pattern_27);

    companion object {

        /**
         * With 28 entries, 27 gives PATTERN_27 and 28 or higher gives PATTERN_EMPTY.
         */
        fun get(value: Int): CoverImagePattern {
            val values = values()
            return if (value >= values.size) {
                PATTERN_EMPTY
            } else {
                values[value]
            }
        }
    }
}
