/*
 * Handles brightness-change events from a slider on the PDF reader settings fragment.
 * User-originated changes go to the fragment's presenter, but only while the fragment has an
 * activity. Every event, whether from the user or not, records its value in the fragment's
 * settings map.
 */
package com.zalratec.books.pdf.view;

import unnamed.BoundsPair;
import unnamed.SearchQueryListener;

public final class BrightnessListener implements SearchQueryListener {

    private final ReaderSettingsTabFragmentPdf fragment;

    public BrightnessListener(ReaderSettingsTabFragmentPdf fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBrightnessChanged(Object event) {
        BoundsPair pair = (BoundsPair) event;
        ReaderSettingsTabFragmentPdf fragment = this.fragment;
        if (fragment.getActivity() != null && pair.fromUser) {
            int brightness = pair.value;
            // A negative raw slider value replaces the event value, truncated toward zero; for
            // example, a raw -1.5 gives -1.
            if (fragment.brightnessSlider.getRawValue() < 0.0f) {
                brightness = (int) fragment.brightnessSlider.getRawValue();
            }
            fragment.presenter.setScreenBrightness(fragment.getActivity(), brightness, fragment.brightnessSlider.getMax(), fragment.brightnessSlider.hashCode());
        }
        // This runs outside the guard, so the map stores the event value even when the presenter
        // was not called or got the raw value.
        String brightnessStr = String.valueOf(pair.value);
        fragment.settingsMap.put("Яркость", brightnessStr);
    }
}
