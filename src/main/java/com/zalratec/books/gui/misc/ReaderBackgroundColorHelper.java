package com.zalratec.books.gui.misc;

import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.gui.fragments.ReaderColorThemeType;

/**
 * Maps the reader's background color to a theme and to colors derived from it. All three methods
 * rely on R.array.colors_theme_background holding at least four entries: indexes 0 and 1 are
 * bright backgrounds, 2 and 3 are dark ones.
 */
public class ReaderBackgroundColorHelper {
    /**
     * Get current color scheme that is based on provided background color
     *
     * @param resources       - resources
     * @param backgroundColor - background color
     * @return current color scheme or null if the background color scheme isn't supported (possibly a custom scheme)
     */
    @Nullable
    public static ReaderColorThemeType getColorThemeTypeByBackgroundColor(@NonNull Resources resources,
                                                                          @ColorInt int backgroundColor) {
        // An array shorter than four entries throws ArrayIndexOutOfBoundsException in the
        // comparisons below.
        int[] colorsTheme = resources.getIntArray(R.array.colors_theme_background);

        ReaderColorThemeType colorTheme;

        // The match is an exact comparison of packed ARGB ints, so a color differing only in alpha
        // is treated as custom and yields null.
        if (backgroundColor == colorsTheme[0] || backgroundColor == colorsTheme[1])
            colorTheme = ReaderColorThemeType.BRIGHT;
        else if (backgroundColor == colorsTheme[2] || backgroundColor == colorsTheme[3])
            colorTheme = ReaderColorThemeType.DARK;
        else
            colorTheme = null;

        return colorTheme;
    }

    /**
     * Retrieves current background color from settings and maps it to the specific color that represents
     * this background color scheme, for example, splash screen background's color that will be used while the book is loading.
     *
     * @param userSettings - user settings
     * @param resources    - resources
     * @return color that represents current background scheme
     */
    @ColorInt
    public static int getCurrentBackgroundColor(@NonNull UserSettings userSettings, @NonNull Resources resources) {
        int readerBgColor = userSettings.loadBackgroundColor(resources);
        int[] colorsThemeBg = resources.getIntArray(R.array.colors_theme_background);

        int scrollFragmentBgColor;
        // Index 0 has no branch of its own, so it and any unmatched custom color get the white
        // placeholder. If the array held a duplicate color, the first matching branch would win.
        if (readerBgColor == colorsThemeBg[1]) {
            scrollFragmentBgColor = resources.getColor(R.color.splash_screen_placeholder_book_theme);
        } else if (readerBgColor == colorsThemeBg[2]) {
            scrollFragmentBgColor = resources.getColor(R.color.splash_screen_placeholder_dark_theme);
        } else if (readerBgColor == colorsThemeBg[3]) {
            scrollFragmentBgColor = resources.getColor(R.color.splash_screen_placeholder_black_theme);
        } else {
            scrollFragmentBgColor = resources.getColor(R.color.splash_screen_placeholder_white_theme);
        }

        return scrollFragmentBgColor;
    }

    /**
     * Same as {@link #getCurrentBackgroundColor(UserSettings, Resources)} but retrieves read progress bar's background color.
     */
    @ColorInt
    public static int getReadProgressBarBackgroundColor(@NonNull UserSettings userSettings, @NonNull Resources resources) {
        int readerBgColor = userSettings.loadBackgroundColor(resources);
        int[] colorsThemeBg = resources.getIntArray(R.array.colors_theme_background);

        int progressBackgroundColor;

        // Keep this mapping in step with getCurrentBackgroundColor so the splash placeholder and
        // the progress bar agree on the theme.
        if (readerBgColor == colorsThemeBg[1]) {
            progressBackgroundColor = resources.getColor(R.color.read_progress_background_book_theme);
        } else if (readerBgColor == colorsThemeBg[2]) {
            progressBackgroundColor = resources.getColor(R.color.read_progress_background_dark_theme);
        } else if (readerBgColor == colorsThemeBg[3]) {
            progressBackgroundColor = resources.getColor(R.color.read_progress_background_black_theme);
        } else {
            progressBackgroundColor = resources.getColor(R.color.read_progress_background_white_theme);
        }

        return progressBackgroundColor;
    }
}
