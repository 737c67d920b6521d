package com.zalratec.books.gui.fragments;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import unnamed.FontSizeChangedEvent;
import unnamed.ReaderHost;
import unnamed.SearchQueryListener;
import unnamed.SliderValue;
import unnamed.TwoColumnChangedEvent;
import unnamed.TwoColumnChangedListener;

/**
 * One listener for several sliders, chosen by listenerType: 0 brightness, 1 font size, 2 margins,
 * any other value line spacing.
 */
public final class ReaderSettingsListener implements
        SearchQueryListener,
        TwoColumnChangedListener
{
    public final int listenerType;
    public final ReaderSettingsTabFragment fragment;

    public ReaderSettingsListener(ReaderSettingsTabFragment fragment, int listenerType) {
        this.listenerType = listenerType;
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(Object data) {
        SliderValue value = (SliderValue) data;
        switch (listenerType) {
            case 0: {
                if (fragment.getActivity() != null && value.fromUser) {
                    int sliderValue = value.value;
                    // A negative raw slider value is passed through as the brightness instead of
                    // the reported slider value.
                    int brightness = fragment.brightnessSlider.getRawValue() < 0.0F
                            ? (int) fragment.brightnessSlider.getRawValue() : sliderValue;
                    fragment.presenter.setBrightness(fragment.getActivity(), brightness,
                            fragment.brightnessSlider.getMax(), fragment.brightnessSlider.hashCode());
                }
                // Recorded for every change, including changes not made by the user and changes
                // made while detached.
                fragment.analyticsParams.put("\u042f\u0440\u043a\u043e\u0441\u0442\u044c", String.valueOf(value.value));
                break;
            }
            case 1: {
                if (fragment.getActivity() instanceof ReaderHost) {
                    ReaderPresenter presenter = fragment.presenter;
                    int fontSize = value.value;
                    Integer sliderId = fragment.fontSizeSlider.hashCode();
                    // Engine settings, the stored "font_size" preference and the model event are
                    // updated in that order. The slider's hashCode goes with the event as the
                    // source id.
                    presenter.readerEngine.getSettings().setFontSize(fontSize);
                    presenter.readerSettings.storage.putInt(fontSize, "font_size");
                    presenter.readerModel.dispatch(new FontSizeChangedEvent(fontSize, sliderId));
                    fragment.analyticsParams.put("\u0420\u0430\u0437\u043c\u0435\u0440 \u0448\u0440\u0438\u0444\u0442\u0430",
                            String.valueOf(value.value));
                }
                break;
            }
            case 2: {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    fragment.analyticsParams.put("\u041f\u043e\u043b\u044f", String.valueOf(value.displayValue));
                    fragment.presenter.setMargins(activity, value.value, fragment.marginsSlider.hashCode());
                }
                break;
            }
            default: {
                // Skipped while the fragment sets slider values in code, so those updates do not
                // feed back into the presenter.
                if (!fragment.updatingSliders) {
                    if (fragment.getActivity() instanceof ReaderHost) {
                        fragment.presenter.setLineSpacing((ReaderHost) fragment.getActivity(), value.value,
                                fragment.lineSpacingSlider.hashCode());
                    }
                    fragment.analyticsParams.put("\u041c\u0435\u0436\u0441\u0442\u0440\u043e\u0447\u043d\u044b\u0435 \u0438\u043d\u0442\u0435\u0440\u0432\u0430\u043b\u044b",
                            "" + value.displayValue);
                }
                break;
            }
        }
    }

    @Override
    public void onTwoColumnChanged(boolean data) {
        ReaderSettingsTabFragment fragment = this.fragment;
        // Stored as 1 or 0 under "two_column", then applied to the engine and announced to the
        // model. Attachment is not checked.
        fragment.readerSettings.storage.putInt(data ? 1 : 0, "two_column");
        ReaderPresenter presenter = fragment.presenter;
        presenter.readerEngine.getSettings().setTwoColumns(data);
        presenter.readerModel.dispatch(new TwoColumnChangedEvent(data));
    }

}
