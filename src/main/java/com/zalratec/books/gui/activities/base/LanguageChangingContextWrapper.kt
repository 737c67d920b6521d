/*
 * Switches the app's locale to a given language code and returns the context wrapped for use as an
 * activity base. The current language comes from the first configured locale on API 24 and later,
 * or from the older single locale field. The configuration is rewritten only when that language
 * differs from the requested code.
 */
package com.zalratec.books.gui.activities.base

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

class LanguageChangingContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {

        fun wrap(context: Context, languageCode: String): ContextWrapper {
            val config = context.resources.configuration
            val previousLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.locales[0]
            } else {
                config.locale
            }

            val newLocale = Locale(languageCode)
            // An empty code leaves both the default locale and the configuration untouched.
            if (languageCode.isNotEmpty()) Locale.setDefault(newLocale)

            if (languageCode.isNotEmpty()) {
                val isLanguageChanged = previousLocale.language != languageCode

                if (isLanguageChanged) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        config.setLocale(newLocale)
                    } else {
                        config.locale = newLocale
                    }

                    // updateConfiguration changes the context's own resources, so the returned
                    // wrapper simply wraps the same context.
                    context.resources.updateConfiguration(config, context.resources.displayMetrics)
                }
            }

            return LanguageChangingContextWrapper(context)
        }
    }

}
