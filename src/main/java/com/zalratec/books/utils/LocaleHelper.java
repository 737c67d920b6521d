/*
 * Loads a list of allowed language codes from a string array resource and checks whether the
 * device's default language is among them, comparing both sides in lower case.
 */
package com.zalratec.books.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalratec.books.R;

import java.util.Locale;

public class LocaleHelper {
    public String[] locales;

    public LocaleHelper(@NonNull Context context) {
        locales = context.getResources().getStringArray(R.array.locales_for_liters_shop);
    }

    public String getDefaultLocaleLanguage() {
        Locale defaultLocale = Locale.getDefault();
        return defaultLocale.getLanguage().toLowerCase();
    }

    public boolean isCurrentLocaleAllowedForLitersShop() {
        String defaultLocaleLanguage = getDefaultLocaleLanguage();
        for (String locale : locales) {
            // Only the language part is compared: locale en-GB yields "en", which matches an entry
            // "en" but not "en-GB".
            if (defaultLocaleLanguage.equals(locale.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
