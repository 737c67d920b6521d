package com.zalratec.books.pdf.view;

import com.zalratec.books.data.ICallbackResultListener;

import unnamed.ProgressStep;

/**
 * Receives the brightness slider's snapped step.
 */
public final class BrightnessResultListener implements ICallbackResultListener<ProgressStep> {
    public final ReaderSettingsTabFragmentPdf fragment;

    public BrightnessResultListener(ReaderSettingsTabFragmentPdf fragmentPdf) {
        this.fragment = fragmentPdf;
    }

    @Override
    public final void onResult(ProgressStep brightnessValue) {
        // Brightness is applied only when the user moved the slider and an activity is attached.
        if (fragment.getActivity() != null && brightnessValue.fromUser) {
            int level = brightnessValue.value;

            // a negative slider value takes precedence over the reported level
            if (fragment.brightnessSlider.getRawValue() < 0.0f) {
                level = (int) fragment.brightnessSlider.getRawValue();
            }

            fragment.presenter.applyBrightness(fragment.getActivity(), level, fragment.brightnessSlider.getMax(), fragment.brightnessSlider.hashCode());
        }

        // The reported level is stored in every case: when unchanged, when detached, and when a
        // negative slider value was applied instead.
        fragment.changedSettings.put("Яркость", String.valueOf(brightnessValue.value));
    }
}
