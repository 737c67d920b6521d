package com.zalratec.books.pdf.view;

import android.widget.RadioGroup;

import com.zalratec.books.R;

import com.zalratec.books.gui.activities.IReaderInterface;

/**
 * Maps the four theme radio buttons to theme numbers 0 to 3 and records the chosen label in the
 * fragment's pending settings.
 */
public final class ThemeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final ReaderSettingsTabFragmentPdf fragment;

    public ThemeCheckedListener(ReaderSettingsTabFragmentPdf fragmentPdf) {
        this.fragment = fragmentPdf;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        int theme;
        String label;

        // Changes made while suppressUpdates is set, or after the fragment has lost its activity,
        // are dropped without recording anything.
        if (fragment.suppressUpdates || fragment.getActivity() == null) {
            return;
        }

        switch (id) {
            case R.id.rbThemeLight:
                theme = 0;
                label = "Белый";
                break;
            case R.id.rbThemeBook:
                theme = 1;
                label = "Сепия";
                break;
            case R.id.rbThemeDark:
                theme = 2;
                label = "Темный";
                break;
            case R.id.rbThemeBlack:
                theme = 3;
                label = "Черный";
                break;
            // Any other id returns before changedSettings is touched, so only the four listed
            // buttons are ever recorded.
            default:
                return;
        }

        fragment.changedSettings.put("Цвет бэкграунда", label);

        // The label is already stored at this point, so a host that is not a
        // IReaderInterface still records the choice; only applying the theme is skipped.
        if (fragment.getActivity() instanceof IReaderInterface) {
            fragment.presenter.applyTheme(fragment.getActivity(), theme);
        }
    }
}
