/*
 * Routes slider progress steps and the two-columns toggle of the reader settings tab into the
 * presenter, the reader engine and the saved settings. One instance serves one control:
 * listenerType is fixed at construction and picks the branch in onResult, while onCheckedChanged
 * ignores it. Slider branches also record the new value in the fragment's changedSettings map
 * under a per-setting key. Every branch passes the slider's hashCode as an id, either to a
 * presenter method or inside the change info it publishes.
 */
package com.zalratec.books.gui.fragments;

import androidx.fragment.app.FragmentActivity;

import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.views.ColoredTextRadioButton;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.state.FontSizeChangeInfo;
import com.zalratec.books.mvp.views.state.TwoColumnsModeSwitchInfo;

import unnamed.ProgressStep;

/**
 * One listener for several sliders, chosen by listenerType: 0 brightness, 1 font size, 2 margins,
 * any other value line spacing; the two-columns button gets onCheckedChanged.
 */
public final class ReaderSettingsListener implements
        ICallbackResultListener<ProgressStep>,
        ColoredTextRadioButton.OnCheckedChangeListener
{
    public final int listenerType;
    public final ReaderSettingsTabFragment fragment;

    public ReaderSettingsListener(ReaderSettingsTabFragment fragment, int listenerType) {
        this.listenerType = listenerType;
        this.fragment = fragment;
    }

    @Override
    public void onResult(ProgressStep value) {
        switch (listenerType) {
            case 0: {
                // Only user-driven moves change the actual brightness; programmatic updates of the
                // slider skip this and still reach the changedSettings entry below.
                if (fragment.getActivity() != null && value.fromUser) {
                    int sliderValue = value.value;
                    // A negative raw value on the slider takes precedence over the step value and
                    // is truncated to int. For example, raw -1.0 gives brightness -1, while raw
                    // 40.0 with step value 40 gives 40.
                    int brightness = fragment.vsBrightLevel.getRawValue() < 0.0F
                            ? (int) fragment.vsBrightLevel.getRawValue() : sliderValue;
                    fragment.presenter.applyBrightness(fragment.getActivity(), brightness,
                            fragment.vsBrightLevel.getMax(), fragment.vsBrightLevel.hashCode());
                }
                // Recorded even when the activity is gone or the move came from code, unlike the
                // other slider branches.
                fragment.changedSettings.put("\u042f\u0440\u043a\u043e\u0441\u0442\u044c", String.valueOf(value.value));
                break;
            }
            case 1: {
                // Font size is applied only inside an IReaderInterface host. The engine, the saved
                // setting and the published change info are updated in that order, and nothing is
                // recorded otherwise.
                if (fragment.getActivity() instanceof IReaderInterface) {
                    ReaderPresenter presenter = fragment.presenter;
                    int fontSize = value.value;
                    Integer sliderId = fragment.vsFontSize.hashCode();
                    presenter.bookManager.getReaderEngineManager().updateFontSize(fontSize);
                    presenter.userSettings.saveFontSize(fontSize);
                    presenter.readerController.publishUiChangeInfo(new FontSizeChangeInfo(fontSize, sliderId));
                    fragment.changedSettings.put("\u0420\u0430\u0437\u043c\u0435\u0440 \u0448\u0440\u0438\u0444\u0442\u0430",
                            String.valueOf(value.value));
                }
                break;
            }
            case 2: {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // Margins record the step index, not the value that is applied to the page.
                    fragment.changedSettings.put("\u041f\u043e\u043b\u044f", String.valueOf(value.index));
                    fragment.presenter.applyPageMargins(activity, value.value, fragment.vsFieldsSize.hashCode());
                }
                break;
            }
            default: {
                // While fonts are loading, line-spacing steps are dropped entirely, neither
                // applied nor recorded.
                if (!fragment.fontsLoading) {
                    if (fragment.getActivity() instanceof IReaderInterface) {
                        fragment.presenter.setInterlineHeight((IReaderInterface) fragment.getActivity(), value.value,
                                fragment.vsRowsSpace.hashCode());
                    }
                    // As with margins, the recorded entry is the step index rather than the
                    // applied value.
                    fragment.changedSettings.put("\u041c\u0435\u0436\u0441\u0442\u0440\u043e\u0447\u043d\u044b\u0435 \u0438\u043d\u0442\u0435\u0440\u0432\u0430\u043b\u044b",
                            "" + value.index);
                }
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(boolean data) {
        ReaderSettingsTabFragment fragment = this.fragment;
        // Persists the two-columns choice first, then switches the engine and publishes a
        // TwoColumnsModeSwitchInfo carrying the same flag; listenerType plays no part here.
        fragment.settings.savePageTwoColumn(data);
        ReaderPresenter presenter = fragment.presenter;
        presenter.bookManager.getReaderEngineManager().setTwoColumnsMode(data);
        presenter.readerController.publishUiChangeInfo(new TwoColumnsModeSwitchInfo(data));
    }

}
