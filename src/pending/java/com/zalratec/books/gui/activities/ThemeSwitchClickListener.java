package com.zalratec.books.gui.activities;

import android.view.View;
import android.widget.ImageView;

import com.zalratec.books.mvp.presenters.MainPresenter;

import unnamed.AppThemeConfig;
import unnamed.Theme;

/**
 * Switches the app theme on click. It saves the choice, reports dark or bright to analytics,
 * applies the style and recreates the activity.
 */
public final class ThemeSwitchClickListener implements View.OnClickListener {

    public final MainActivity activity;
    /**
     * When true, the click steps through every Theme in declaration order. When false, it toggles
     * between DARK and BRIGHT.
     */
    public final boolean cycle;
    public final Theme theme;
    public final ImageView themeIcon;
    public final boolean wide;

    public ThemeSwitchClickListener(MainActivity activity, boolean cycle, Theme theme, ImageView themeIcon, boolean wide) {
        this.activity = activity;
        this.cycle = cycle;
        this.theme = theme;
        this.themeIcon = themeIcon;
        this.wide = wide;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        boolean cycle = this.cycle;
        Theme theme = this.theme;
        Theme nextTheme;
        if (cycle) {
            int taskId = MainActivity.taskId;
            // Take the theme after the current one, wrapping around to the first
            Theme[] themes = Theme.values();
            boolean found = false;
            // This starts at the first theme, so it wraps when the current theme is last or not
            // found. For example, with values [A, B, C] and current C, the loop ends and A is
            // used.
            nextTheme = Theme.values()[0];
            int length = themes.length;
            int i = 0;
            while (i < length) {
                Theme next = themes[i];
                if (found) {
                    nextTheme = next;
                    break;
                }
                if (next == theme) {
                    found = true;
                }
                i++;
            }
        } else {
            Theme currentTheme = activity.presenter.settings.getTheme();
            Theme newTheme;
            // This reads the stored theme, not the captured one. Anything other than DARK switches
            // to DARK.
            if (currentTheme == Theme.DARK) {
                newTheme = Theme.BRIGHT;
            } else {
                newTheme = Theme.DARK;
            }
            nextTheme = newTheme;
        }
        MainPresenter presenter = activity.presenter;
        presenter.settings.preferences.putString("ui_theme", nextTheme.name());
        Theme actualTheme = nextTheme;
        Theme theme2 = Theme.DARK;
        Boolean isDarkThemeEnabled = null;
        // Only DARK and BRIGHT produce an analytics event. Other themes leave the flag null and
        // send nothing.
        if (actualTheme == theme2 || nextTheme == Theme.BRIGHT) {
            if (nextTheme == theme2) {
                isDarkThemeEnabled = true;
            } else {
                isDarkThemeEnabled = false;
            }

        }

        if (isDarkThemeEnabled != null) {
            presenter.analytics.sendEvent("Библиотека", "Темная тема",
                    isDarkThemeEnabled ? "Включено" : "Выключено");
        }

        AppThemeConfig.apply(nextTheme.styleName);
        // The icon is updated with the theme captured when this listener was built.
        MainActivity.updateThemeButton(themeIcon, theme, cycle, wide);
        MainPresenter presenter2 = activity.presenter;
        // -1 is the default when no colour index is stored. Colour themes are then reset before
        // the activity is recreated.
        if (presenter2.settings.preferences.getInt(-1, "theme_color_index") == -1) {
            presenter2.bookManager.resetColorThemesToDefault(presenter2.context, presenter2.settings);
        }
        activity.recreate();
        Integer toastStringId = nextTheme.toastStringId;
        // Only themes that carry a toast string show a message.
        if (toastStringId != null) {
            activity.showToastResource(toastStringId, true);
        }
    }
}
