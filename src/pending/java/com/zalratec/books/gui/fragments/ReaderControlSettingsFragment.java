/*
 * Settings panel for reader controls. In onCreateView it loads each saved setting from
 * userSettings into its widget and records a readable label for it in initialSettings; only then
 * does it attach listeners, so loading does not trigger saves. Each listener saves the new value,
 * records its label in changedSettings and applies it. Page switch, screen rotation and
 * volume-button changes go to the hosting activity through IReaderInterface, while word wrap and
 * two-column mode go straight to the reader engine manager. Two-column mode is read again in
 * onViewStateRestored when that mode is allowed.
 */
package com.zalratec.books.gui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.views.AnimatedRadioButton;
import com.zalratec.books.gui.views.ImageRadioButton;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.gui.views.reader.ScreenRotateMode;
import com.zalratec.books.utils.DrawableUtils;

/**
 * Settings panel for reader controls: page switch animation, screen rotation, volume buttons, word wrap and two-columns mode.
 */
@SuppressLint("NewApi")
public class ReaderControlSettingsFragment extends SettingsChildPanelFragment {

    /**
     * Assigned in onCreateView. The two-column handler reads switchTwoColumns' state directly,
     * while the other switches get their value from the checked-change listener.
     */
    private SwitchCompat switchUseVolumeButtons;
    private SwitchCompat switchWordWrap;
    private SwitchCompat switchTwoColumns;

    // Settings related with page switch type
    private AnimatedRadioButton arbNextPageAboveCurrent;
    private AnimatedRadioButton arbNextPageBelowCurrentRadio;
    private AnimatedRadioButton arbMoveBothPagesRadio;
    private AnimatedRadioButton arbVerticalTextScrollRadio;
    private AnimatedRadioButton arbNotAnimatedPageSwitchRadio;

    // Settings related with screen rotation
    private ImageRadioButton rbScreenAutoRotate;
    private ImageRadioButton rbScreenPortrait;
    private ImageRadioButton rbScreenLandscape;

    /**
     * Both are read from boolean resources in onCreateView. The first hides the two-column switch;
     * the second is used when no two-column choice has been saved.
     */
    private boolean allowTwoColumnsMode;
    private boolean useTwoColumnsModeAsDefault;

    /**
     * TAG is a field of the parent panel class; it is set here to name this panel.
     */
    public ReaderControlSettingsFragment() {
        this.TAG = "ReaderControlSettingsFragment";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_control_settings, container, false);

        this.switchUseVolumeButtons = (SwitchCompat) view.findViewById(R.id.switchUseVolumeButtons);
        this.switchWordWrap = (SwitchCompat) view.findViewById(R.id.switchWordWrap);

        this.arbNextPageAboveCurrent = (AnimatedRadioButton) view.findViewById(R.id.arbNextPageAboveCurrent);
        this.arbNextPageBelowCurrentRadio = (AnimatedRadioButton) view.findViewById(R.id.arbNextPageBelowCurrent);
        this.arbMoveBothPagesRadio = (AnimatedRadioButton) view.findViewById(R.id.arbMoveBothPages);
        this.arbVerticalTextScrollRadio = (AnimatedRadioButton) view.findViewById(R.id.arbVerticalTextScroll);
        this.arbNotAnimatedPageSwitchRadio = (AnimatedRadioButton) view.findViewById(R.id.arbNotAnimatedPageSwitch);

        this.rbScreenAutoRotate = (ImageRadioButton) view.findViewById(R.id.rbScreenAutoRotate);
        this.rbScreenPortrait = (ImageRadioButton) view.findViewById(R.id.rbScreenPortrait);
        this.rbScreenLandscape = (ImageRadioButton) view.findViewById(R.id.rbScreenLandscape);

        Context context = inflater.getContext();

        allowTwoColumnsMode = context.getResources().getBoolean(R.bool.allow_two_columns_mode);
        useTwoColumnsModeAsDefault = context.getResources().getBoolean(R.bool.use_two_columns_mode_as_default);

        switchTwoColumns = (SwitchCompat) view.findViewById(R.id.switchTwoColumn);
        // Hidden when not allowed, but still initialised and given a listener below, so later code
        // uses it without null checks.
        switchTwoColumns.setVisibility(allowTwoColumnsMode ? View.VISIBLE : View.GONE);

        DrawableUtils drawableUtils = new DrawableUtils();

        // All three switches get the same tinted track selector, built from the same drawable and
        // color resources.
        switchUseVolumeButtons.setTrackDrawable(
                drawableUtils.prepareTintedDrawableSelector(context, R.drawable.ic_switcher_back, R.color.selector_switcher_track)
        );

        switchWordWrap.setTrackDrawable(
                drawableUtils.prepareTintedDrawableSelector(context, R.drawable.ic_switcher_back, R.color.selector_switcher_track)
        );

        switchTwoColumns.setTrackDrawable(
                drawableUtils.prepareTintedDrawableSelector(context, R.drawable.ic_switcher_back, R.color.selector_switcher_track)
        );

        String pageSwitchTypeStr = "";

        // Widget state and label must agree, so each case checks exactly one radio and stores the
        // matching label. A value with no case leaves every radio unchecked and records an empty
        // label.
        PageSwitchType pageSwitchType = userSettings.loadPageSwitchType();

        switch (pageSwitchType) {
            case HORIZONTAL_THUMB_MOVE_BOTH_PAGES:
                arbMoveBothPagesRadio.setChecked(true);
                pageSwitchTypeStr = "Сдвиг";
                break;
            case NO_ANIMATION:
                arbNotAnimatedPageSwitchRadio.setChecked(true);
                pageSwitchTypeStr = "Без анимации";
                break;
            case HORIZONTAL_THUMB_NEXT_PAGE_ABOVE_CURRENT:
                arbNextPageAboveCurrent.setChecked(true);
                pageSwitchTypeStr = "Наложение";
                break;
            case HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT:
                arbNextPageBelowCurrentRadio.setChecked(true);
                pageSwitchTypeStr = "Снятие";
                break;
            case VERTICAL_TEXT_SCROLL:
                arbVerticalTextScrollRadio.setChecked(true);
                pageSwitchTypeStr = "Прокрутка";
                break;
        }

        // The keys written to initialSettings match those the handlers write to changedSettings,
        // so initial and changed values line up per setting.
        initialSettings.put("Анимация перелистывания", pageSwitchTypeStr);

        String screenRotationTypeStr = "";

        ScreenRotateMode rotateMode = userSettings.loadScreenRotateMode();

        switch (rotateMode) {
            case AUTOROTATE:
                rbScreenAutoRotate.setChecked(true);
                screenRotationTypeStr = "Автоповорот";
                break;
            case PORTRAIT:
                rbScreenPortrait.setChecked(true);
                screenRotationTypeStr = "Вертикальный";
                break;
            case LANDSCAPE:
                rbScreenLandscape.setChecked(true);
                screenRotationTypeStr = "Горизонтальный";
                break;
        }

        initialSettings.put("Режим поворота экрана", screenRotationTypeStr);

        String volumeButtonsStr = "";
        Boolean volumeButtonsValue = userSettings.loadSwitchPageWithVolumeButtons();

        // A null saved value counts as off for volume buttons, while for word wrap below null
        // counts as on.
        if ((volumeButtonsValue != null) && volumeButtonsValue) {
            volumeButtonsStr = "Включено";
            switchUseVolumeButtons.setChecked(true);
        } else {
            volumeButtonsStr = "Выключено";
            switchUseVolumeButtons.setChecked(false);
        }

        initialSettings.put("Листание кнопками громкости", volumeButtonsStr);

        String wordWrapStr = "";
        Boolean wordWrapValue = userSettings.loadIsWordWrap();

        if ((wordWrapValue != null) && !wordWrapValue) {
            wordWrapStr = "Выключено";
            switchWordWrap.setChecked(false);
        } else {
            wordWrapStr = "Включено";
            switchWordWrap.setChecked(true);
        }

        initialSettings.put("Перенос слов", wordWrapStr);
        // Two-column state goes through a shared helper because onViewStateRestored reads it again
        // later.
        restoreTwoColumnSetting();

        new StringBuilder("Initial settings (in onCreateView): ").append(initialSettings.toString());

        // Listeners are attached only after every widget has its saved state, so the setChecked
        // calls above neither save values nor notify the activity.
        switchUseVolumeButtons.setOnCheckedChangeListener((buttonView, isChecked) -> onVolumeButtonsChanged(buttonView, isChecked));
        switchWordWrap.setOnCheckedChangeListener((buttonView, isChecked) -> onWordWrapChanged(buttonView, isChecked));

        View.OnClickListener onPageSwitchClickListener = v -> onPageSwitchClick(v);

        arbNextPageAboveCurrent.setOnClickListener(onPageSwitchClickListener);
        arbNextPageBelowCurrentRadio.setOnClickListener(onPageSwitchClickListener);
        arbMoveBothPagesRadio.setOnClickListener(onPageSwitchClickListener);
        arbVerticalTextScrollRadio.setOnClickListener(onPageSwitchClickListener);
        arbNotAnimatedPageSwitchRadio.setOnClickListener(onPageSwitchClickListener);

        View.OnClickListener onScreenRotateClickListener = v -> onScreenRotateClick(v);

        rbScreenAutoRotate.setOnClickListener(onScreenRotateClickListener);
        rbScreenPortrait.setOnClickListener(onScreenRotateClickListener);
        rbScreenLandscape.setOnClickListener(onScreenRotateClickListener);

        // A click listener rather than a checked-change listener, so setChecked in
        // restoreTwoColumnSetting never saves or applies the mode, including when called from
        // onViewStateRestored. Only a user click does.
        switchTwoColumns.setOnClickListener(v -> onTwoColumnClick(v));

        // The next-page-above-current option is shown only in debug builds. In other builds it can
        // still be checked from a saved setting while hidden.
        arbNextPageAboveCurrent.setVisibility(App.isDebug() ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after the framework restores view state, which can overwrite switch states set in
        // onCreateView. Reading the saved two-column value again afterwards keeps the switch and
        // initialSettings in line with storage.
        super.onViewStateRestored(savedInstanceState);

        if (allowTwoColumnsMode) {
            // Re-read the saved two-columns mode as initial setting
            restoreTwoColumnSetting();
            new StringBuilder("(onViewStateRestored) Initial settings: ").append(initialSettings.toString());
        }
    }

    private void onPageSwitchClick(View v) {
        PageSwitchType pageSwitchType;

        // Maps the clicked radio's view id to a page switch type and its label. Clicks from any
        // other id return before anything is saved or notified.
        switch (v.getId()) {
            case R.id.arbMoveBothPages:
                pageSwitchType = PageSwitchType.HORIZONTAL_THUMB_MOVE_BOTH_PAGES;
                changedSettings.put("Анимация перелистывания",  "Сдвиг");
                break;
            case R.id.arbNextPageAboveCurrent:
                pageSwitchType = PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_ABOVE_CURRENT;
                changedSettings.put("Анимация перелистывания",  "Наложение");
                break;
            case R.id.arbNextPageBelowCurrent:
                pageSwitchType = PageSwitchType.HORIZONTAL_THUMB_NEXT_PAGE_BELOW_CURRENT;
                changedSettings.put("Анимация перелистывания",  "Снятие");
                break;
            case R.id.arbNotAnimatedPageSwitch:
                pageSwitchType = PageSwitchType.NO_ANIMATION;
                changedSettings.put("Анимация перелистывания",  "Без анимации");
                break;
            case R.id.arbVerticalTextScroll:
                pageSwitchType = PageSwitchType.VERTICAL_TEXT_SCROLL;
                changedSettings.put("Анимация перелистывания",  "Прокрутка");
                break;
            default:
                // Unknown event
                return;
        }

        userSettings.savePageSwitchType(pageSwitchType);

        notifyReaderParametersChanged();
    }

    private void onScreenRotateClick(View v) {
        ScreenRotateMode screenRotateMode;

        // Same pattern as the page switch handler: view id to mode and label, unknown ids ignored,
        // then save and notify the activity.
        switch (v.getId()) {
            case R.id.rbScreenAutoRotate:
                screenRotateMode = ScreenRotateMode.AUTOROTATE;
                changedSettings.put("Режим поворота экрана",  "Автоповорот");
                break;
            case R.id.rbScreenPortrait:
                screenRotateMode = ScreenRotateMode.PORTRAIT;
                changedSettings.put("Режим поворота экрана",  "Вертикальный");
                break;
            case R.id.rbScreenLandscape:
                screenRotateMode = ScreenRotateMode.LANDSCAPE;
                changedSettings.put("Режим поворота экрана",  "Горизонтальный");
                break;
            default:
                // Unknown event
                return;
        }

        userSettings.saveScreenRotateMode(screenRotateMode);

        notifyReaderParametersChanged();
    }

    private void onTwoColumnClick(View v) {
        // Read after the click has toggled the switch, so value is the new state. It is saved,
        // labelled and pushed to the reader engine without notifying the activity.
        boolean value = switchTwoColumns.isChecked();

        userSettings.savePageTwoColumn(value);

        changedSettings.put("Текст в две колонки", value ? "Включено" : "Выключено");

        bookManager.getReaderEngineManager().setTwoColumnsMode(value);
    }

    /**
     * Get saved two-columns mode state and use it as initial setting.
     */
    private void restoreTwoColumnSetting() {
        Boolean value = userSettings.loadIsPageTwoColumn();
        // A null saved value falls back to the resource default; for example, nothing saved and
        // use_two_columns_mode_as_default true gives a checked switch.
        boolean isTwoColumnsModeEnabled = (value == null) ? useTwoColumnsModeAsDefault : value;
        String state;

        if (isTwoColumnsModeEnabled) {
            state = "Включено";
            switchTwoColumns.setChecked(true);
        } else {
            state = "Выключено";
            switchTwoColumns.setChecked(false);
        }

        // Overwrites any earlier entry under the same key, so after onViewStateRestored
        // initialSettings matches storage.
        initialSettings.put("Текст в две колонки", state);
    }

    /**
     * The hosting activity must implement IReaderInterface, or the cast throws ClassCastException.
     * When detached, nothing is notified.
     */
    private void notifyReaderParametersChanged() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            ((IReaderInterface) activity).onReaderParametersChanged();
        }
    }

    /**
     * Saves word wrap and applies it directly through the reader engine manager. Unlike the
     * volume-button handler, it does not notify the activity.
     */
    private void onWordWrapChanged(CompoundButton buttonView, boolean isChecked) {
        userSettings.saveIsWordWrap(isChecked);
        bookManager.getReaderEngineManager().setWordWrapEnabled(isChecked);

        changedSettings.put("Перенос слов", isChecked ? "Включено" : "Выключено");
    }

    /**
     * Records and saves the value, then relies on the activity notification to apply it, since
     * this handler applies nothing itself.
     */
    private void onVolumeButtonsChanged(CompoundButton buttonView, boolean isChecked) {
        changedSettings.put("Листание кнопками громкости", isChecked ? "Включено" : "Выключено");
        userSettings.saveSwitchPageWithVolumeButtons(isChecked);

        notifyReaderParametersChanged();
    }
}
