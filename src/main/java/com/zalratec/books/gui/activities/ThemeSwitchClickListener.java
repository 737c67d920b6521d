/*
 * Handles a click on the theme button. It picks the next UI theme, saves it, reports dark on or
 * off to statistics, applies the night mode, refreshes the button icon and recreates the activity.
 * The fields hold values captured when the listener was built. cycle chooses between stepping
 * through all themes and toggling between DARK and BRIGHT.
 */
package com.zalratec.books.gui.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import com.zalratec.books.gui.misc.UiThemeType;
import com.zalratec.books.mvp.presenters.MainPresenter;

public final class ThemeSwitchClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final boolean cycle;
    public final UiThemeType theme;
    public final ImageView themeIcon;
    public final boolean nightMode;

    public ThemeSwitchClickListener(MainActivity activity, boolean cycle, UiThemeType theme, ImageView themeIcon, boolean nightMode) {
        this.activity = activity;
        this.cycle = cycle;
        this.theme = theme;
        this.themeIcon = themeIcon;
        this.nightMode = nightMode;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        boolean cycle = this.cycle;
        UiThemeType theme = this.theme;
        UiThemeType nextTheme;
        // The loop takes the value after the one matching theme. With values [A, B, C] and theme
        // B, i=1 sets found and i=2 picks C. With theme C, or a theme not in the list, the loop
        // ends without a break, and nextTheme keeps the first value, A.
        if (cycle) {
            int taskId = MainActivity.taskId;
            // Take the theme after the current one, wrapping around to the first
            UiThemeType[] themes = UiThemeType.values();
            boolean found = false;
            nextTheme = UiThemeType.values()[0];
            int length = themes.length;
            int i = 0;
            while (i < length) {
                UiThemeType next = themes[i];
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
            // Toggle mode reads the saved theme rather than the captured field: DARK becomes
            // BRIGHT, and any other theme becomes DARK.
            UiThemeType currentTheme = activity.presenter.userSettings.getCurrentUiTheme();
            UiThemeType newTheme;
            if (currentTheme == UiThemeType.DARK) {
                newTheme = UiThemeType.BRIGHT;
            } else {
                newTheme = UiThemeType.DARK;
            }
            nextTheme = newTheme;
        }
        MainPresenter presenter = activity.presenter;
        presenter.userSettings.setCurrentUiTheme(nextTheme);
        // It stays null for themes other than DARK and BRIGHT, so only those two send the
        // statistics event.
        Boolean isDarkThemeEnabled = null;
        if (nextTheme == UiThemeType.DARK || nextTheme == UiThemeType.BRIGHT) {
            if (nextTheme == UiThemeType.DARK) {
                isDarkThemeEnabled = true;
            } else {
                isDarkThemeEnabled = false;
            }

        }

        if (isDarkThemeEnabled != null) {
            presenter.statisticsHelper.reportEvent("Библиотека", "Темная тема",
                    isDarkThemeEnabled ? "Включено" : "Выключено");
        }

        AppCompatDelegate.setDefaultNightMode(nextTheme.getModeValue());
        MainActivity.updateThemeButton(themeIcon, theme, cycle, nightMode);
        // This uses the same -1 fallback check as the initial setup, resetting color themes when
        // no index is stored.
        if (presenter.userSettings.prefs.getIntValue("theme_color_index", -1) == -1) {
            presenter.bookManager.resetColorThemesToDefault(presenter.appContext, presenter.userSettings);
        }
        // Recreating the activity applies the new night mode to this screen. The message below is
        // requested after the call.
        activity.recreate();
        Integer toastStringId = nextTheme.getDescription();
        // A theme whose description is null shows no message.
        if (toastStringId != null) {
            activity.showMessage(toastStringId, true);
        }
    }
}
