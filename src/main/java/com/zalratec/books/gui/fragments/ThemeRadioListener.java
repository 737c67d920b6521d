/*
 * Reacts to a theme radio button in the reader settings tab by recording the chosen background
 * label in the fragment's shared changedSettings map and asking the presenter to apply the
 * matching theme code.
 */
package com.zalratec.books.gui.fragments;

import android.widget.RadioGroup;

import com.zalratec.books.R;

import java.util.HashMap;

import com.zalratec.books.gui.activities.IReaderInterface;

public final class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final ReaderSettingsTabFragment fragment;

    public ThemeRadioListener(ReaderSettingsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        final ReaderSettingsTabFragment fragment = this.fragment;
        // While the fragment's fontsLoading flag is set, checks are ignored: nothing is recorded
        // and no theme is applied.
        if (fragment.fontsLoading) {
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }

        HashMap<String, String> changedSettings = fragment.changedSettings;
        int targetTheme;
        // Each known button maps to a theme code (light 0, book 1, dark 2, black 3); any other id
        // returns before the map or the theme is touched.
        switch (checkedId) {
            case R.id.rbThemeLight:
                changedSettings.put("Цвет бэкграунда", "Белый");
                targetTheme = 0;
                break;
            case R.id.rbThemeBlack:
                changedSettings.put("Цвет бэкграунда", "Черный");
                targetTheme = 3;
                break;
            case R.id.rbThemeDark:
                changedSettings.put("Цвет бэкграунда", "Темный");
                targetTheme = 2;
                break;
            case R.id.rbThemeBook:
                changedSettings.put("Цвет бэкграунда", "Сепия");
                targetTheme = 1;
                break;
            default:
                return;
        }
        // The setting is recorded even when the activity is not an IReaderInterface; only applying
        // the theme depends on this check.
        if (fragment.getActivity() instanceof IReaderInterface) {
            fragment.presenter.applyTheme(fragment.getActivity(), targetTheme);
        }
    }
}
