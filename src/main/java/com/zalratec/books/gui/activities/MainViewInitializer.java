/*
 * Sets up the main screen's header controls. The theme toggle gets its icon and a click listener
 * built from the stored theme. The language spinner gets an adapter over all InterfaceLanguage
 * values, and a nearby image opens it. Each view is looked up by id and skipped when absent, so a
 * layout without one of them still sets up the rest.
 */
package com.zalratec.books.gui.activities;

import android.content.res.Resources;
import android.os.Build;
import android.widget.ImageView;

import com.zalratec.books.R;
import com.zalratec.books.gui.misc.UiThemeType;
import com.zalratec.books.gui.adapters.InterfaceLanguageAdapter;
import com.zalratec.books.gui.misc.InterfaceLanguage;
import com.zalratec.books.mvp.presenters.MainPresenter;

import java.util.Arrays;

import com.zalratec.books.utils.ViewUtils;

/**
 * Initializes views and sets up UI components on Main Activity
 */
public final class MainViewInitializer implements Runnable {

    public final MainActivity activity;

    public MainViewInitializer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int taskId = MainActivity.taskId;
        MainActivity activity = this.activity;
        ImageView themeToggle = activity.findViewById(R.id.ivSwitchTheme);
        if (themeToggle != null) {
            Resources resources = activity.getResources();
            MainPresenter presenter = activity.presenter;
            UiThemeType currentTheme = presenter.userSettings.getCurrentUiTheme();
            // Cycling through every theme is chosen only above Android P (API 28). On P and lower,
            // the listener toggles between DARK and BRIGHT.
            boolean cycleThemes = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
            // Night mode is passed to both the icon update and the listener.
            boolean nightMode = ViewUtils.isNightModeActive(resources);
            MainActivity.updateThemeButton(themeToggle, currentTheme, cycleThemes, nightMode);
            // The listener keeps currentTheme and nightMode as read here rather than reading them
            // again on click.
            themeToggle.setOnClickListener(new ThemeSwitchClickListener(activity, cycleThemes, currentTheme, themeToggle, nightMode));
            // -1 is the fallback when no color theme index is stored, and it triggers a reset of
            // the color themes to their defaults.
            if (presenter.userSettings.prefs.getIntValue("theme_color_index", -1) == -1) {
                presenter.bookManager.resetColorThemesToDefault(presenter.appContext, presenter.userSettings);
            }
        }

        // The spinner and image are kept on the activity so the click handler below and
        // LanguageSelectedListener can reach them.
        activity.spinner = activity.findViewById(R.id.sLanguageSwitcher);
        activity.gradientEndImage = activity.findViewById(R.id.ivSwitchLanguage);
        if (activity.gradientEndImage != null) {
            // The language image opens the language list next to it.
            activity.gradientEndImage.setOnClickListener(v -> {
                // The spinner is read at click time, so when it is null the click does nothing.
                if (activity.spinner != null) {
                    activity.spinner.performClick();
                }
            });
        }

        if (activity.spinner != null) {
            // The list follows the InterfaceLanguage declaration order.
            InterfaceLanguageAdapter adapter = new InterfaceLanguageAdapter(
                    activity, R.layout.list_item_interface_language, Arrays.asList(InterfaceLanguage.values()));
            activity.spinner.setAdapter(adapter);
        }
    }
}
