package com.zalratec.books.pdf.view;

import unnamed.ResultListener;
import unnamed.BrightnessValue;

/**
 * Expects a BrightnessValue, and the cast throws ClassCastException for any other result type.
 */
public final class BrightnessResultListener implements ResultListener {
    public final ReaderSettingsTabFragmentPdf fragment;

    public BrightnessResultListener(ReaderSettingsTabFragmentPdf fragmentPdf) {
        this.fragment = fragmentPdf;
    }

    @Override
    public final void onResult(Object result) {
        BrightnessValue brightnessValue = (BrightnessValue) result;
        ReaderSettingsTabFragmentPdf fragment = this.fragment;

        // Brightness is applied only when the value changed and an activity is attached.
        if (fragment.getActivity() != null && brightnessValue.changed) {
            int level = brightnessValue.level;

            // a negative slider value takes precedence over the reported level
            if (fragment.brightnessSlider.getRawValue() < 0.0f) {
                level = (int) fragment.brightnessSlider.getRawValue();
            }

            fragment.presenter.applyBrightness(fragment.getActivity(), level, fragment.brightnessSlider.getMax(), fragment.brightnessSlider.hashCode());
        }

        // The reported level is stored in every case: when unchanged, when detached, and when a
        // negative slider value was applied instead.
        String val = String.valueOf(brightnessValue.level);
        fragment.changedSettings.put("Яркость", val);
    }
}
