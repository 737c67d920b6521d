/*
 * Applies the colour theme chosen from the radio group in the PDF reader settings fragment. It
 * ignores changes while the fragment is resuming or has no activity. Each of the four theme
 * buttons maps to a numeric theme code and a label stored in the settings map. The presenter
 * applies the theme only when the host activity is a VerticalSliderHandler.
 */
package com.zalratec.books.pdf.view;

import android.widget.RadioGroup;

import com.zalratec.books.R;

import java.util.HashMap;

import unnamed.VerticalSliderHandler;

public final class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener {

    private final ReaderSettingsTabFragmentPdf fragment;

    public ThemeRadioListener(ReaderSettingsTabFragmentPdf fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ReaderSettingsTabFragmentPdf fragment = this.fragment;
        // While the resuming flag is set, checked-state changes do nothing, so neither the
        // settings map nor the presenter is touched.
        if (fragment.resuming || fragment.getActivity() == null) {
            return;
        }
        HashMap settingsMap = fragment.settingsMap;
        int colorTheme = 0;
        switch (checkedId) {
            case R.id.rbThemeBlack:
                settingsMap.put("Цвет бэкграунда", "Черный");
                colorTheme = 3;
                break;
            case R.id.rbThemeBook:
                settingsMap.put("Цвет бэкграунда", "Сепия");
                colorTheme = 1;
                break;
            case R.id.rbThemeDark:
                settingsMap.put("Цвет бэкграунда", "Темный");
                colorTheme = 2;
                break;
            case R.id.rbThemeLight:
                settingsMap.put("Цвет бэкграунда", "Белый");
                colorTheme = 0;
                break;
            // An unrecognised id returns before anything is recorded or applied. This keeps the
            // initial code of 0 from being applied by accident.
            default:
                return;
        }
        // The label is already in the settings map at this point, so it is kept even when this
        // check fails and no theme is applied.
        if (this.fragment.getActivity() instanceof VerticalSliderHandler) {
            this.fragment.presenter.applyColorTheme(this.fragment.getActivity(), colorTheme);
        }
    }
}
