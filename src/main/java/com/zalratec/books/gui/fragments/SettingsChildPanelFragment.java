/*
 * Base for the reader's settings panels. A subclass supplies the layout and may bind more views,
 * while this class wires the shared invert-tap-zones toggle and tracks which settings the user
 * changed. initialSettings and changedSettings map a setting label to a value. When the panel
 * closes, each changed value that differs from its initial value is sent as an analytics event and
 * becomes the new initial value. Both maps survive through the instance state bundle, and onAttach
 * takes the UserSettings from the App.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.gui.activities.IReaderInterface;
import com.zalratec.books.gui.views.TextCheckableButton;
import com.zalratec.books.gui.views.reader.PageSwitchType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import moxy.MvpAppCompatFragment;

import unnamed.ReaderAnalytics;

public abstract class SettingsChildPanelFragment extends MvpAppCompatFragment
        implements ISettingsChildFragment {
    /**
     * Set in onAttach, so syncInvertTapZonesButton depends on attach having run first.
     */
    public UserSettings settings;
    
    public final HashMap<String, String> initialSettings = new HashMap<>();
    /**
     * Uses the same label keys as initialSettings and is emptied on every panel close.
     */
    public final HashMap<String, String> changedSettings = new HashMap<>();
    
    public TextCheckableButton invertTapZonesButton;

    public abstract int getLayoutResId();
    
    /**
     * The listener is removed before setChecked, so loading the stored state neither writes it
     * back nor records it as a change. The new listener then stores the choice as VALUE_TRUE or
     * VALUE_FALSE under "invert_tap_zones" and records it in changedSettings.
     */
    public final void syncInvertTapZonesButton() {
        if (invertTapZonesButton != null) {
            final boolean invertTapZonesEnabled = settings.loadIsInvertTapZonesEnabled();
            invertTapZonesButton.setOnCheckedChangeListener(null);
            invertTapZonesButton.setChecked(invertTapZonesEnabled);
            invertTapZonesButton.setOnCheckedChangeListener(enabled -> {
                settings.prefs.setIntValue("invert_tap_zones", enabled ? UserSettings.VALUE_TRUE : UserSettings.VALUE_FALSE);
                changedSettings.put("\u041b\u0438\u0441\u0442\u0430\u0442\u044c \u043b\u0435\u0432\u043e\u0439 \u0440\u0443\u043a\u043e\u0439", enabled ? "\u0412\u043a\u043b\u044e\u0447\u0435\u043d\u043e" : "\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u043e");
            });
            
            // The toggle is disabled in vertical text scroll mode and enabled in every other mode;
            // because this runs on each resume, a mode changed elsewhere shows up here.
            final PageSwitchType animation = settings.loadPageSwitchType();
            invertTapZonesButton
                    .setButtonEnabledState(animation != PageSwitchType.VERTICAL_TEXT_SCROLL);
        }
    }
    
    @Override
    public final void onSettingsPanelRevealed() {
        initialSettings.toString();
    }
    
    @Override
    public final void onSettingsPanelClosed() {
        final HashMap<String, String> analyticsCopy = new HashMap<>();
        for (Map.Entry<String, String> settingChangeEntry : changedSettings.entrySet()) {
            String changedSettingKey = settingChangeEntry.getKey();
            String initialValue = initialSettings.get(changedSettingKey);
            String finalValue = settingChangeEntry.getValue();
            if (finalValue != null && !finalValue.equals(initialValue)) {
                analyticsCopy.put(changedSettingKey, finalValue);
                initialSettings.put(changedSettingKey, finalValue);
            }
        }

        changedSettings.clear();
        if (analyticsCopy.size() > 0) {
            // One analytics event is sent per setting, carrying its label and new value.
            for (Map.Entry<String, String> setting : analyticsCopy.entrySet()) {
                ReaderAnalytics.sendEvent("Изменение настроек",
                        setting.getKey(), setting.getValue());
            }
        }
        analyticsCopy.toString();
    }
    
    /**
     * Styles only the first occurrence of textToHighlight with the aquamarine colour, the size
     * factor and bold; if it is absent, the text is set plain. For example, "Font size 18" with
     * "18" and 1.5 styles characters 10 to 12.
     */
    public final void highlightText(TextView textView, String rawText, String textToHighlight,
                                        float highlightScaleFactor) {
        final Resources resources = getResources();
        @ColorInt final int highlightColor =
                resources.getColor(R.color.aquamarine_3);
        SpannableString spannableString = new SpannableString(rawText);
        int startIndex = rawText.indexOf(textToHighlight, 0);
        if (startIndex >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), startIndex,
                    startIndex + textToHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(highlightScaleFactor), startIndex,
                    startIndex + textToHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex,
                    startIndex + textToHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        // The host check runs before the application check, so a host that fails both reports the
        // interface error.
        if (!(context instanceof IReaderInterface)) {
            throw new RuntimeException(context.toString() + " must implement IReaderInterface");
        }
        
        if (!(context.getApplicationContext() instanceof App)) {
            throw new RuntimeException(context.getApplicationContext() +
                    " (application) must be instance of App");
        }
        final App application = (App) context.getApplicationContext();
        settings = application.userSettings;
    }
    
    /**
     * An override that skips super leaves invertTapZonesButton null, as does a layout without that
     * id; syncInvertTapZonesButton then does nothing.
     */
    public void bindViews(View view) {
        invertTapZonesButton = (TextCheckableButton) view.findViewById(R.id.cbInvertTapZonesButton);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        bindViews(rootView);
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        syncInvertTapZonesButton();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Both maps are HashMaps and therefore Serializable, so they go into the bundle directly.
        outState.putSerializable("changed_settings", changedSettings);
        outState.putSerializable("initial_settings", initialSettings);
    }
    
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restored entries replace each map's contents; a key that is missing or holds another
        // type leaves that map unchanged.
        if (savedInstanceState != null) {
            final Serializable initial = savedInstanceState
                    .getSerializable("initial_settings");
            if (initial instanceof HashMap) {
                @SuppressWarnings("unchecked")
                final HashMap<String, String> deserializedInitialSettings =
                        (HashMap<String, String>) initial;
                initialSettings.clear();
                initialSettings.putAll(deserializedInitialSettings);
            }
            initialSettings.toString();
            
            final Serializable changed = savedInstanceState
                    .getSerializable("changed_settings");
            if (changed instanceof HashMap) {
                @SuppressWarnings("unchecked")
                final HashMap<String, String> deserializedChangedSettings =
                        (HashMap<String, String>) changed;
                changedSettings.clear();
                changedSettings.putAll(deserializedChangedSettings);
            }
            changedSettings.toString();
        }
    }
}
