/*
 * Applies a reader color theme when one of the four theme radio buttons is checked. Each button
 * maps to a theme number from 0 to 3 and records a background-color label in the fragment's
 * analyticsParams map.
 */
package com.zalratec.books.gui.fragments;

import android.widget.RadioGroup;

import com.zalratec.books.R;

import java.util.HashMap;

import unnamed.ReaderActivityCallbacks;

public final class ReaderThemeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final ReaderSettingsTabFragment fragment;

    public ReaderThemeCheckedListener(ReaderSettingsTabFragment readerSettingsTabFragment) {
        this.fragment = readerSettingsTabFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        int theme;
        HashMap params = this.fragment.analyticsParams;
        ReaderSettingsTabFragment readerSettingsTabFragment = this.fragment;
        // Checks made while the fragment is updating fonts, or while it has no activity, are
        // ignored.
        if (!readerSettingsTabFragment.updatingFonts && readerSettingsTabFragment.getActivity() != null) {
            switch (i) {
                case R.id.rbThemeBlack:
                    params.put("Цвет бэкграунда", "Черный");
                    theme = 3;
                    break;
                case R.id.rbThemeBook:
                    params.put("Цвет бэкграунда", "Сепия");
                    theme = 1;
                    break;
                case R.id.rbThemeDark:
                    params.put("Цвет бэкграунда", "Темный");
                    theme = 2;
                    break;
                case R.id.rbThemeLight:
                    params.put("Цвет бэкграунда", "Белый");
                    theme = 0;
                    break;
                default:
                    // Any other id returns before anything is recorded or applied.
                    return;
            }
            // The analytics entry is already written when this test runs. For example, checking
            // rbThemeDark always records its label but applies theme 2 only under a
            // ReaderActivityCallbacks host.
            if (this.fragment.getActivity() instanceof ReaderActivityCallbacks) {
                this.fragment.presenter.applyTheme(this.fragment.getActivity(), theme);
            }
        }
    }
}
