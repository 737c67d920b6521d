/*
 * Receives value changes from the reader settings tab's sliders and its two-column toggle and
 * applies them through the presenter. onToggled stores the two-column flag in preferences, updates
 * the engine's render settings and publishes a TwoColumnEvent. onResult picks a slider by kind: 0
 * brightness, 1 font size, 2 margins and any other value line spacing. Each slider path passes
 * that slider's hashCode with the change as an id, and most record a readable value in the
 * fragment's analyticsParams map.
 */
package com.zalratec.books.gui.fragments;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.FontSizeEvent;
import unnamed.ReaderActivityCallbacks;
import unnamed.ResultCallback;
import unnamed.SliderValue;
import unnamed.ToggleListener;
import unnamed.TwoColumnEvent;

public final class ReaderSettingsValueListener implements ResultCallback, ToggleListener {
    public final int kind;

    public final ReaderSettingsTabFragment fragment;

    public ReaderSettingsValueListener(ReaderSettingsTabFragment readerSettingsTabFragment, int i) {
        this.kind = i;
        this.fragment = readerSettingsTabFragment;
    }

    @Override
    public void onToggled(boolean z) {
        ReaderSettingsTabFragment readerSettingsTabFragment = this.fragment;
        // The flag is stored as 1 or 0 under the key two_column before the engine's render
        // settings change.
        readerSettingsTabFragment.preferences.store.putInt(z ? 1 : 0, "two_column");
        ReaderPresenter readerPresenter = readerSettingsTabFragment.presenter;
        readerPresenter.readerEngine.getRenderSettings().setTwoColumns(z);
        TwoColumnEvent twoColumnEvent = new TwoColumnEvent(z);
        readerPresenter.readerController.publishUiChangeInfo(twoColumnEvent);
    }

    @Override
    public void onResult(Object obj) {
        int i = this.kind;
        SliderValue sliderValue = (SliderValue) obj;
        ReaderSettingsTabFragment readerSettingsTabFragment = this.fragment;
        switch (i) {
            case 0: {
                // Brightness is applied only for changes made by the user while an activity is
                // attached. The analytics entry is written on every call, so a value of 40 set
                // from code is still recorded as 40.
                if (readerSettingsTabFragment.getActivity() != null && sliderValue.fromUser) {
                    int intValue = sliderValue.value;
                    // A negative raw value is passed through as is instead of the slider position
                    int brightness = readerSettingsTabFragment.brightnessSlider.getRawValue() < 0.0f
                            ? (int) readerSettingsTabFragment.brightnessSlider.getRawValue() : intValue;
                    readerSettingsTabFragment.presenter.applyBrightness(readerSettingsTabFragment.getActivity(), brightness,
                            readerSettingsTabFragment.brightnessSlider.getMax(), readerSettingsTabFragment.brightnessSlider.hashCode());
                }
                String value = String.valueOf(sliderValue.value);
                readerSettingsTabFragment.analyticsParams.put("Яркость", value);
                return;
            }
            case 1: {
                // Font size is applied, and its analytics entry written, only when the host
                // activity implements ReaderActivityCallbacks.
                if (readerSettingsTabFragment.getActivity() instanceof ReaderActivityCallbacks) {
                    ReaderPresenter readerPresenter = readerSettingsTabFragment.presenter;
                    int intValue = sliderValue.value;
                    Integer sliderId = readerSettingsTabFragment.fontSizeSlider.hashCode();
                    // The engine is updated first, then the value is stored under font_size, and
                    // then the event is published with the slider's id.
                    readerPresenter.readerEngine.getRenderSettings().setFontSize(intValue);
                    readerPresenter.preferences.store.putInt(intValue, "font_size");
                    FontSizeEvent fontSizeEvent = new FontSizeEvent(intValue, sliderId);
                    readerPresenter.readerController.publishUiChangeInfo(fontSizeEvent);
                    readerSettingsTabFragment.analyticsParams.put("Размер шрифта", String.valueOf(sliderValue.value));
                }
                return;
            }
            case 2: {
                FragmentActivity activity = readerSettingsTabFragment.getActivity();
                if (activity != null) {
                    // Analytics get displayValue while the margins are applied from value, so the
                    // recorded number can differ from the applied one.
                    readerSettingsTabFragment.analyticsParams.put("Поля", String.valueOf(sliderValue.displayValue));
                    readerSettingsTabFragment.presenter.applyPageMargins(activity, sliderValue.value,
                            readerSettingsTabFragment.fieldSizeSlider.hashCode());
                }
                return;
            }
            default: {
                // While the fragment is updating fonts, line-spacing changes are ignored entirely,
                // including their analytics entry.
                if (!readerSettingsTabFragment.updatingFonts) {
                    if (readerSettingsTabFragment.getActivity() instanceof ReaderActivityCallbacks) {
                        readerSettingsTabFragment.presenter.setInterlineHeight((ReaderActivityCallbacks) readerSettingsTabFragment.getActivity(),
                                sliderValue.value, readerSettingsTabFragment.rowSpaceSlider.hashCode());
                    }
                    // The entry is written even when the host is not a ReaderActivityCallbacks and
                    // no spacing was applied.
                    readerSettingsTabFragment.analyticsParams.put("Межстрочные интервалы", "" + sliderValue.displayValue);
                }
                return;
            }
        }
    }
}
