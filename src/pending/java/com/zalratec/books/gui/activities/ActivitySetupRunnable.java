/*
 * When run, it wires up the main activity's header controls: the theme switch icon and its
 * listener, the theme color index, the language switch button and the language spinner. Each view
 * is looked up and skipped if absent. The stored theme and the two flags are computed once and
 * passed both to the initial icon and to the listener, so both start from the same values.
 */
package com.zalratec.books.gui.activities;

import android.content.res.Resources;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.MainPresenter;

import java.util.Arrays;

import unnamed.LanguageAdapter;
import unnamed.LanguageItem;
import unnamed.LanguageSwitchClickListener;
import unnamed.Theme;
import unnamed.UiUtils;

public final class ActivitySetupRunnable implements Runnable {

    public final MainActivity activity;


    public ActivitySetupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        ImageView ivSwitchTheme = activity.findViewById(R.id.ivSwitchTheme);
        if (ivSwitchTheme != null) {
            Resources resources = activity.getResources();
            Theme uiTheme = activity.presenter.settingsStore.getUiTheme();
            // True only on API levels above Android P (28), that is, 29 and up.
            boolean cycleThemes = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
            // Taken from the current resources' dark mode, not from the stored theme.
            boolean animated = UiUtils.isDarkMode(resources);
            MainActivity.setThemeIcon(ivSwitchTheme, uiTheme, cycleThemes, animated);
            ivSwitchTheme.setOnClickListener(new ThemeSwitchClickListener(activity, cycleThemes, uiTheme, ivSwitchTheme, animated));
            MainPresenter presenter = activity.presenter;
            // Индекс цвета темы ещё не сохранён
            if (presenter.settingsStore.prefs.getInt(-1, "theme_color_index") == -1) {
                presenter.themeColorManager.initColorIndex(presenter.themeResources, presenter.settingsStore);
            }
        }

        // Both views are stored on activity fields; backGradientEnd holds the language switch
        // image, not a gradient.
        activity.spinner = activity.findViewById(R.id.sLanguageSwitcher);
        activity.backGradientEnd = activity.findViewById(R.id.ivSwitchLanguage);
        ImageView backGradientEnd = activity.backGradientEnd;
        if (backGradientEnd != null) {
            backGradientEnd.setOnClickListener(new LanguageSwitchClickListener(activity, 3));
        }
        Spinner spinner = activity.spinner;
        if (spinner != null) {
            // Lists every LanguageItem constant, in declaration order.
            LanguageAdapter adapter = new LanguageAdapter(activity, Arrays.asList(LanguageItem.values()));
            spinner.setAdapter(adapter);
        }
    }

}
