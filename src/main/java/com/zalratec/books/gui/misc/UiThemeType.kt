/*
 * Pairs each theme with an AppCompatDelegate night mode, and only AUTO has a description string.
 * getNextTheme steps through the themes in declaration order and wraps around at the end.
 */
package com.zalratec.books.gui.misc

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate

import com.zalratec.books.R

/**
 * Enum with supported UI theme types.
 */
enum class UiThemeType(val modeValue: Int, @StringRes val description: Int?) {
    AUTO(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, R.string.msgAutoTheme),
    BRIGHT(AppCompatDelegate.MODE_NIGHT_NO, null),
    DARK(AppCompatDelegate.MODE_NIGHT_YES, null);

    companion object {
        fun getNextTheme(currentTheme: UiThemeType): UiThemeType {
            var previousValue = false
            for (value in values()) {
                if (previousValue) {
                    return value
                }

                if (value == currentTheme) {
                    previousValue = true
                }
            }

            // Reached only after the last theme, so DARK wraps to AUTO, while AUTO gives BRIGHT
            // and BRIGHT gives DARK.
            return values()[0]
        }

        fun getDefaultTheme() = AUTO
    }
}
