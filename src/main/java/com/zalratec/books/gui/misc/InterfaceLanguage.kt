/*
 * Lists the interface languages, each with a lowercase code and an icon drawable, and looks a
 * language up from a code string, returning null when none matches.
 */
package com.zalratec.books.gui.misc

import androidx.annotation.DrawableRes

import com.zalratec.books.R

import java.util.Locale

/**
 * List of languages supported by interface.
 */
enum class InterfaceLanguage(val code: String, @DrawableRes val iconRes: Int) {
    GERMAN("de", R.drawable.ic_language_de),
    ENGLISH("en", R.drawable.ic_language_en),
    SPANISH("es", R.drawable.ic_language_es),
    FRENCH("fr", R.drawable.ic_language_fr),
    ITALIAN("it", R.drawable.ic_language_it),
    POLISH("pl", R.drawable.ic_language_pl),
    PORTUGUESE("pt", R.drawable.ic_language_pt),
    RUSSIAN("ru", R.drawable.ic_language_ru),
    TURKISH("tr", R.drawable.ic_language_tr),
    UKRAINIAN("uk", R.drawable.ic_language_uk),
    VIETNAMESE("vi", R.drawable.ic_language_vi),
    CHINESE("zh", R.drawable.ic_language_zh);

    companion object {
        /**
         * @param languageCode Lowercase code of language
         * @return Instance of [InterfaceLanguage] or null if it does not exists
         */
        fun getLanguageByCode(languageCode: String): InterfaceLanguage? {
            // Scans in declaration order and lowercases the input with the default locale before
            // each comparison, so "DE" finds GERMAN, while "de-AT" or " de" match nothing and give
            // null.
            for (language in values()) {
                if (language.code == languageCode.lowercase(Locale.getDefault())) {
                    return language
                }
            }

            return null
        }
    }
}
