/*
 * Names the title fonts for generated covers by font name and file extension, decoded from a
 * stored number.
 */
package com.zalratec.books.generatedcovers

enum class CoverTitleFont(val fontName: String, val fontExtension: String) {
    GROTESK("Akzidenz Grotesk Pro Bold", "ttf"),
    GILROY("Gilroy Extra Bold", "ttf"),
    NEW_YORK("NewYorkLarge-Black", "otf"),
    ROCKWELL("Rockwell MT Bold", "ttf"),
    SF_PRO("SF-Pro-Text-Heavy", "otf");

    companion object {

        /**
         * Values at or past five fall back to GROTESK.
         */
        fun get(value: Int): CoverTitleFont {
            val values = values()
            return if (value >= values.size) {
                GROTESK
            } else {
                values[value]
            }
        }
    }
}
